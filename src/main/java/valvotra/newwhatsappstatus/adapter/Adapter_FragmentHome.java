/*
 * Binds category maps to rowhome rows, setting the title from Key_category_name. It shows the
 * "new" and "hot" GIF badges only when their map values are the text "1". It keeps the list it is
 * given rather than a copy, so its size is read live in getItemCount.
 */
package valvotra.newwhatsappstatus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import valvotra.newwhatsappstatus.R;
import valvotra.newwhatsappstatus.webserrvice.Helper;

import java.util.ArrayList;
import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

public class Adapter_FragmentHome extends RecyclerView.Adapter<Adapter_FragmentHome.ViewHolder> {

    /**
     * The empty initial list is replaced by the constructor argument.
     */
    ArrayList<HashMap<String,String>> arrlist = new ArrayList<HashMap<String, String>>();
    Context context;
    LayoutInflater inflater;
    public Adapter_FragmentHome(Context context, ArrayList<HashMap<String,String>> mList) {

        inflater = LayoutInflater.from(context);
        this.context = context;
        this.arrlist = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = inflater.inflate(R.layout.rowhome, parent, false);
        ViewHolder viewHolder = new ViewHolder(row);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        HashMap<String,String> cnmap = arrlist.get(position);
        holder.txttitle.setText(cnmap.get(Helper.Key_category_name));

        // Every map must contain Key_newcat and Key_hot, since equals is called on the looked-up
        // value. Both branches set visibility because recycled holders keep the state of the row
        // they last showed.
        if (cnmap.get(Helper.Key_newcat).equals("1"))
        {
            holder.gifnew.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.gifnew.setVisibility(View.GONE);
        }

        if (cnmap.get(Helper.Key_hot).equals("1"))
        {
            holder.gifhot.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.gifhot.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return arrlist.size();
    }

    /**
     * View lookups run once when a row is created and are reused on each bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView txttitle;
        GifImageView gifnew,gifhot;
        ImageView imgstates;
        public ViewHolder(View itemView) {
            super(itemView);

            txttitle = itemView.findViewById(R.id.txttitle);
            gifnew = itemView.findViewById(R.id.gifnew);
            gifhot = itemView.findViewById(R.id.gifhot);
        }
    }
}
