/*
 * Binds subcategory entries, each a string map keyed by Helper constants, into rows that show the
 * subcategory name, an icon loaded with Picasso, and new and hot badges. onCreateViewHolder
 * inflates the row and the ViewHolder caches its views, then onBindViewHolder fills them from the
 * map at that position. The adapter reads the caller's list directly, and the list's size is the
 * item count.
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

public class Adapter_Subcategory_Image extends RecyclerView.Adapter<Adapter_Subcategory_Image.ViewHolder>{
    Context context;
    LayoutInflater inflater;

    /**
     * The constructor replaces this empty default with the caller's list object, so edits by the
     * caller appear after a notify call.
     */
    ArrayList<HashMap<String, String>> arrlist = new ArrayList<HashMap<String, String>>();

    public Adapter_Subcategory_Image(Context c, ArrayList<HashMap<String, String>> mList) {
        inflater = LayoutInflater.from(c);
        context=c;
        this.arrlist=mList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = inflater.inflate(R.layout.row_subcategory_image, parent, false);
        ViewHolder viewHolder = new ViewHolder(row);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final HashMap<String, String> cnmap = arrlist.get(position);
        holder.txtsubstatusname.setText(cnmap.get(Helper.Key_sub_category_name));

        // Shows the progress drawable while the icon loads and the no-image drawable if it fails.
        Picasso.with(context).load(cnmap.get(Helper.Key_sub_category_icon)).error(R.drawable.noimage).placeholder(R.drawable.ic_process).into(holder.imgsubstatus);

        // Only the string "1" shows a badge; any other value hides it, which resets recycled
        // holders.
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
     * Holds the row's name text, icon and both badge views, looked up once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView txtsubstatusname;
        ImageView imgsubstatus;
        GifImageView gifnew,gifhot;

        public ViewHolder(View itemView) {
            super(itemView);
            txtsubstatusname=itemView.findViewById(R.id.txtsubstatusname);
            imgsubstatus=itemView.findViewById(R.id.imgsubstatus);
            gifnew=itemView.findViewById(R.id.gifnew);
            gifhot=itemView.findViewById(R.id.gifhot);

        }
    }
}
