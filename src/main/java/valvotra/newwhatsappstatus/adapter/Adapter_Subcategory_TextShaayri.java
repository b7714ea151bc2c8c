/*
 * Binds text subcategory entries, each a string map keyed by Helper constants, into rows that show
 * only the subcategory name and the new and hot badges. It follows the same inflate, cache and
 * bind flow as the image subcategory adapter but loads no picture. The item count is the size of
 * the caller's list.
 */
package valvotra.newwhatsappstatus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import valvotra.newwhatsappstatus.R;
import valvotra.newwhatsappstatus.webserrvice.Helper;

import java.util.ArrayList;
import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

public class Adapter_Subcategory_TextShaayri extends RecyclerView.Adapter<Adapter_Subcategory_TextShaayri.ViewHolder>{

    Context context;
    LayoutInflater inflater;

    /**
     * The constructor replaces this empty default with the caller's list object, so edits by the
     * caller appear after a notify call.
     */
    ArrayList<HashMap<String, String>> arrlist = new ArrayList<HashMap<String, String>>();

    public Adapter_Subcategory_TextShaayri(Context c, ArrayList<HashMap<String, String>> mList) {
        inflater = LayoutInflater.from(c);
        context=c;
        this.arrlist=mList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = inflater.inflate(R.layout.row_textshayri, parent, false);
        ViewHolder viewHolder = new ViewHolder(row);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final HashMap<String, String> cnmap = arrlist.get(position);
        holder.txtsubstatusname.setText(cnmap.get(Helper.Key_sub_category_name));

        // Only the string "1" makes a badge visible; every other value hides it, so a recycled row
        // never keeps a stale badge.
        if(cnmap.get(Helper.Key_newcat).equals("1"))
        {
            holder.gifnew.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.gifnew.setVisibility(View.GONE);
        }

        if(cnmap.get(Helper.Key_hot).equals("1"))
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
     * Holds the name text and the two badge views, found once when the row is inflated.
     */
    class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView txtsubstatusname;
        GifImageView gifnew,gifhot;
        public ViewHolder(View itemView) {
            super(itemView);
            txtsubstatusname=itemView.findViewById(R.id.txtsubstatusname);
            gifnew=itemView.findViewById(R.id.gifnew);
            gifhot=itemView.findViewById(R.id.gifhot);



        }
    }
}
