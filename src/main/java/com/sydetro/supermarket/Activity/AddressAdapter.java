/*
 * A ListView adapter over a static list of addresses, which shows one row per address with select,
 * edit and delete controls. Choosing a radio button keeps a single selection through
 * selectedPosition and the selected button, and it stores the address id and position in Global.
 * Edit copies the row into Global, sets update mode and the static id, then opens AddAddress.
 * Delete asks for confirmation, sends the request through DelAsync and removes the row locally
 * without waiting for the reply. When needed, it also moves the stored selection.
 */
package com.sydetro.supermarket.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sydetro.supermarket.R;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;

public class AddressAdapter extends BaseAdapter {

    LayoutInflater layoutInflater;
    /**
     * The tag text comes from ProductAdapter's class name.
     */
    public static final String TAG = ProductAdapter.class.getName();
    /**
     * This is static and replaced by each constructor call. It holds the caller's list by
     * reference, so removals here also change the owner's list.
     */
    public static List<AddressArray> data;
    Context mcontext;
    Activity activity;
    /**
     * id is read by AddAddress to build the update request; delid holds the id of the row waiting
     * for delete confirmation.
     */
    static String id, delid;
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;
    /**
     * The radio button currently checked, kept so it can be unchecked when another row is chosen.
     */
    private RadioButton selected = null;

    public AddressAdapter(final Context context, List<AddressArray> items) {
        this.mcontext = context;
        data = items;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Setting view to null makes every call inflate a new row, so the else branch further down
        // is never reached.
        View row = null;
        view = null;
        if (view == null) {
            row = LayoutInflater.from(mcontext).inflate(R.layout.list_address, null);
            final Holder holder = new Holder();
            row.setTag(holder);
            holder.edit = row.findViewById(R.id.edit);
            holder.del = row.findViewById(R.id.del);
            holder.address = (TextView) row.findViewById(R.id.customer_address);
            holder.select_address = (RadioButton) row.findViewById(R.id.select_address);
            // Example: door "12", address "Main Rd", landmark "Near Park", city "Town", state
            // "State", pincode "600001" gives "No 12,Main Rd,Near Park, Town,State-600001".
            holder.address.setText("No " + data.get(position).getCustomerdoorno() + ","
                    + data.get(position).getCustomeraddress() + "," + data.get(position)
                    .getCustomerlandmark() + ", " + data.get(position).getCustomercity() + "," +
                    data.get(position).getCustomerstate() + "-" + data.get(position).getCustomerpincode());
            holder.select_address.setTag(position);
            // Because rows are rebuilt, the checked state comes back from selectedPosition, and
            // selected is pointed at the rebuilt button.
            holder.select_address.setChecked(position == selectedPosition);
            if (position == selectedPosition) {
                selected = holder.select_address;
            }
            holder.select_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position comes from the button's tag. The row's id goes to
                    // Global.Selectedaddress, which AddressClass checks before continuing.
                    selectedPosition = (Integer) view.getTag();
                    Global.Selectedaddress = data.get(selectedPosition).id;
                    Global.SelectedAddressPosition = selectedPosition;
                    // Each row's radio button is separate, so the previously checked one is
                    // unchecked by hand to keep a single selection.
                    if (selected != null) {
                        selected.setChecked(false);
                    }
                    holder.select_address.setChecked(true);
                    selected = holder.select_address;
                }
            });
            holder.edit.setTag(position);
            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Update mode, the static id and the copied fields must all be set before
                    // AddAddress starts, because it reads and clears them in onCreate.
                    Global.process = "update";
                    id = data.get(position).getId();
                    Intent i = new Intent(mcontext, AddAddress.class);
                    Global.customername = data.get(position).getCustomername();
                    Global.customerdoorno = data.get(position).getCustomerdoorno();
                    Global.customeraddress = data.get(position).getCustomeraddress();
                    Global.customerlandmark = data.get(position).getCustomerlandmark();
                    Global.customercity = data.get(position).getCustomercity();
                    Global.customerstate = data.get(position).getCustomerstate();
                    Global.customerpincode = data.get(position).getCustomerpincode();
                    // This flag allows starting an activity from a context that is not an
                    // Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mcontext.startActivity(i);
                }
            });

            holder.del.setTag(position);
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is captured at click time and read by the OK handler below.
                    delid = data.get(position).id;
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mcontext);
                    alertDialogBuilder.setTitle("Alert");
                    alertDialogBuilder.setMessage("Are you sure want to remove address")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The row is removed at once, whatever the server replies.
                                    DelAsync delAsync = new DelAsync();
                                    delAsync.execute(Global.Baseurl + "deladdress.php?id=" + delid);
                                    data.remove(position);
                                    // Deleting the selected row clears the selection. Deleting a
                                    // row above it shifts the stored position down; for example,
                                    // selected 3 and delete 1 gives 2.
                                    if (position == selectedPosition) {
                                        selectedPosition = -1;
                                        Global.Selectedaddress = "";
                                    } else if (position < selectedPosition) {
                                        Global.SelectedAddressPosition = --selectedPosition;
                                    }
                                    notifyDataSetChanged();
                                }
                            });
                    alertDialogBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialogBuilder.show();
                }
            });


        } else {
            Holder mainViewholder = (Holder) row.getTag();


        }

        return row;
    }

    /**
     * Views of one row, kept as the row's tag.
     */
    public static class Holder {
        public TextView address;
        ImageButton edit;
        ImageButton del;
        RadioButton select_address;
    }

    /**
     * Sends the delete URL off the main thread. The reply is returned to onPostExecute, which only
     * calls super.
     */
    private class DelAsync extends AsyncTask<String, String, String> {
        String result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                getResponse r = new getResponse();
                result = r.getResponseFromUrl(strings[0]);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
}
