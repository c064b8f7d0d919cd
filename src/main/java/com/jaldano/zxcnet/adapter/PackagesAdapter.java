/*
 * Shows a list of packages with a selected flag for each one and keeps a running total of the
 * selected prices. The constructor sets the flags, either from a given boolean array or from each
 * entry's ischecked value. setSelIndex toggles one flag and adds or subtracts that price. getView
 * only fills in name and price. Taps on the two areas of a row are passed to a
 * PackageSelItemListener, which decides what to do, usually by calling setSelIndex and reading
 * getTotalPrice.
 */
package com.jaldano.zxcnet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.beabs.packages;
import com.jaldano.zxcnet.utils.Log.Logger;

import java.util.List;

public class PackagesAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Runs parallel to packagesList, so index i is the flag for entry i. It stays null when the
     * constructor gets a null or empty list.
     */
    private boolean[] selList;
    /**
     * Remembers the index passed last to setSelIndex; its starting value is -1.
     */
    private int selIndex = -1;
    /**
     * Sum of the prices of the selected entries. For example, with prices 30 and 50 and only the
     * second one selected, it is 50.
     */
    private int totalPrice;
    private List<packages.ContentEntity> packagesList;

    private PackageSelItemListener packageSelItemListener;

    /**
     * When sellist is given it wins over the entries' ischecked values. Each true index adds that
     * entry's price, so sellist must not be longer than list.
     */
    public PackagesAdapter(Context context, List<packages.ContentEntity> list, boolean[] sellist) {

        this.context = context;
        packagesList = list;
        mInflater = LayoutInflater.from(context);
        if (list != null && list.size() > 0) {
            selList = new boolean[list.size()];
            if (sellist != null) {
                for (int i = 0; i < sellist.length; i++) {
                    if (sellist[i]) {
                        selList[i] = true;
                        totalPrice += packagesList.get(i).getPrice();
                    } else {
                        selList[i] = false;
                    }
                }
            } else {
                // With no sellist, ischecked == 1 means selected, and any other value means not
                // selected.
                for (int i = 0; i < list.size(); i++) {
                    if (packagesList.get(i).getIschecked() == 1) {
                        selList[i] = true;
                        totalPrice += packagesList.get(i).getPrice();
                    } else {
                        selList[i] = false;
                    }
                }
            }
        }
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return packagesList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHodler viewHodler;

        if (convertView == null) {
            viewHodler = new ViewHodler();
            convertView = mInflater.inflate(R.layout.item_package, null);
            viewHodler.Rl1 = (RelativeLayout) convertView.findViewById(R.id.Rl1);
            viewHodler.Rl2 = (RelativeLayout) convertView.findViewById(R.id.Rl2);
            viewHodler.name = (TextView) convertView.findViewById(R.id.name);
            viewHodler.price = (TextView) convertView.findViewById(R.id.price);
            viewHodler.selImg = (ImageView) convertView.findViewById(R.id.selitemImg);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }


        // If the list is null, only a log line is written and the row is returned blank.
        if (packagesList != null) {
            final packages.ContentEntity packages = packagesList.get(position);

            viewHodler.name.setText(packages.getName());
            viewHodler.price.setText(packages.getPrice() + "");
            // The final copy of the row view lets the click handlers pass this exact row to the
            // listener.
            final View finalConvertView = convertView;
            viewHodler.Rl1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setPackageSelItemListener must be called before any row can be tapped,
                    // because the handler calls the listener without a null check.
                    packageSelItemListener.selPackage(parent, finalConvertView, position);
                }
            });

            viewHodler.Rl2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    packageSelItemListener.selInfo(parent, finalConvertView, position);
                }
            });
        } else {
            Logger.e("LabsAdapter", "11111==\n");
        }

        return convertView;
    }

    /**
     * Returns the adapter's own array, so changes the caller makes to it change the selection
     * state directly.
     */
    public boolean[] getSelIndex() {
        return selList;
    }

    /**
     * Toggles one flag and keeps the total in step. With a price of 30 and a total of 50,
     * selecting gives 80 and toggling again gives 50.
     */
    public void setSelIndex(int selIndex) {
        selList[selIndex] = selList[selIndex] ? false : true;
        if (selList[selIndex]) {
            totalPrice += packagesList.get(selIndex).getPrice();
        } else {
            totalPrice = totalPrice - packagesList.get(selIndex).getPrice();
        }
        this.selIndex = selIndex;
    }

    /**
     * Clears the flag only; totalPrice and selIndex stay as they are.
     */
    public void setUnSelIndex(int unselIndex) {
        selList[unselIndex] = false;
    }

    static class ViewHodler {
        TextView name;
        TextView price;
        RelativeLayout Rl1;
        RelativeLayout Rl2;
        ImageView selImg;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    /**
     * Overwrites the running total; the next setSelIndex adds to or subtracts from this value.
     */
    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public interface PackageSelItemListener {
        void selPackage(View v, View itemView, int position);

        void selInfo(View v, View itemView, int position);
    }

    public void setPackageSelItemListener(PackageSelItemListener l) {
        this.packageSelItemListener = l;
    }
}
