/*
 * Binds a list of string maps, one per subcategory, to rows of a RecyclerView. Each row shows a
 * name, an icon loaded over the network by Picasso, and two animated badges whose visibility
 * follows flag values in the map. The adapter reads the same list object it is given, so the
 * caller must notify it after changing that list.
 */
package valvotra.newwhatsappstatus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import valvotra.newwhatsappstatus.R;
import valvotra.newwhatsappstatus.webserrvice.Helper;

import java.util.ArrayList;
import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

public class Adapter_Subcategory_Video extends RecyclerView.Adapter<Adapter_Subcategory_Video.ViewHolder> {
    Context context;
    LayoutInflater inflater;
    ArrayList<HashMap<String, String>> arrlist = new ArrayList<>();

    public Adapter_Subcategory_Video(Context context, ArrayList<HashMap<String, String>> mList) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.arrlist = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = this.inflater.inflate(R.layout.row_subcategory, parent, false);
        Adapter_Subcategory_Video.ViewHolder viewHolder = new Adapter_Subcategory_Video.ViewHolder(row);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HashMap<String, String> cnmap = this.arrlist.get(position);
        holder.txtsubstatusname.setText(cnmap.get(Helper.Key_sub_category_name));
        // Picasso shows the progress drawable while the icon loads and swaps in the no-image
        // drawable if loading fails.
        Picasso.with(context).load(cnmap.get(Helper.Key_sub_category_icon)).error(R.drawable.noimage).placeholder(R.drawable.ic_process).into(holder.imgsubstatus);

        // Each map must hold the new and hot flags, because a missing key makes equals throw a
        // NullPointerException. Only the exact string "1" shows a badge and any other value hides
        // it, so a recycled row never keeps the badge of its previous item.
        if (cnmap.get(Helper.Key_newcat).equals("1")) {
            holder.gifnew.setVisibility(View.VISIBLE);
        } else {
            holder.gifnew.setVisibility(View.GONE);
        }

        if (cnmap.get(Helper.Key_hot).equals("1")) {
            holder.gifhot.setVisibility(View.VISIBLE);
        } else {
            holder.gifhot.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return arrlist.size();
    }


    /**
     * Looks up the row's child views once when the row is created, so binding only sets their
     * content.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtsubstatusname;
        ImageView imgsubstatus;
        GifImageView gifnew;
        GifImageView gifhot;


        public ViewHolder(View itemView) {
            super(itemView);
            txtsubstatusname = itemView.findViewById(R.id.txtsubstatusname);
            imgsubstatus = itemView.findViewById(R.id.imgsubstatus);
            gifnew = itemView.findViewById(R.id.gifnew);
            gifhot = itemView.findViewById(R.id.gifhot);
        }
    }
}
