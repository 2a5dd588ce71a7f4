/*
 * Backs the brand list on the filter screen and also wires that screen's Apply and Reset buttons.
 * Each row's checkbox flips the matching entry's checked flag in the shared list, then asks
 * Filter.refreshlist to rebuild the rows. Apply reads the Global flag set by Filter's tab buttons.
 * It then either gathers the ticked brands, or scans Products.data for products whose special
 * price or discount falls inside a selected (upper, lower) pair. Results go into the static lists
 * here before Products is reopened. Reset unticks every box, which also empties Filter's range
 * lists through their change listeners.
 */
package com.sydetro.supermarket.Activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Toast;

import com.sydetro.supermarket.R;

import java.util.ArrayList;
import java.util.Collections;

public class FilterAdapter extends BaseAdapter {
    Context mcontext;
    ArrayList<FilterDatamodel> data;
    LayoutInflater layoutInflater;
    int i;
    /**
     * Brands ticked at the last brand Apply. It is static, so it outlives this adapter.
     */
    static ArrayList<String> checked_brands;
    ArrayList<FilterDatamodel> Temp_Brand_data;
    /**
     * Matches from the last price Apply, each rebuilt as a new ProductDatamodel.
     */
    static ArrayList<ProductDatamodel> price_data = new ArrayList<>();
    /**
     * Matches from the last discount Apply, built the same way.
     */
    static ArrayList<ProductDatamodel> discount_data = new ArrayList<>();

    public FilterAdapter(Context context, ArrayList<FilterDatamodel> items)
    {

        mcontext = context;
        // Keeps the caller's list itself, so tick changes made here show in Filter.Brand_data and
        // in every adapter refreshlist builds on it.
        data = items;
        layoutInflater=(LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
    /**
     * Marks every row as one not to recycle, so a row view is never reused for a different
     * brand. This is why the label and checked state only need setting when the view is created.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {

        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view==null){
            // Inflated with a null parent, so the row's root layout parameters from the XML are
            // not applied.
            view=LayoutInflater.from(mcontext).inflate(R.layout.list_brand,null);
            Holder holder=new Holder();
            view.setTag(holder);
            holder.cb = (CheckBox) view.findViewById(R.id.cb);
            holder.cb.setText(data.get(position).brand);
            // Restores the tick from the model, because refreshlist builds every row anew.
            if(!data.get(position).checked){
                holder.cb.setChecked(false);
            }
            else {
                holder.cb.setChecked(true);
            }
            holder.cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Brands are unique after Filter's de-duplication, so the first name match
                        // is this row's own entry. The break stops after toggling it once.
                        for(int i=0;i<data.size();i++){
                            if (data.get(i).brand.equals(data.get(position).brand)) {
                                if(!data.get(i).checked){
                                    data.get(i).checked = true;
                                }
                                else {
                                    data.get(i).checked = false;
                                }break;
                            }
                        }
                        // Rebuilds the list so every row re-reads its checked flag.
                        Filter.refreshlist(data, mcontext);
                    }
            });
        }
        else {
            Holder holder=(Holder) view.getTag();
        }
        // Runs on every row render, so any earlier price or discount result is emptied whenever
        // the list redraws.
        if (!price_data.isEmpty()){
            price_data.clear();
        }
        if (!discount_data.isEmpty()){
            discount_data.clear();
        }
        // Attached again on each getView. setOnClickListener replaces the previous handler, so
        // Apply uses the data of whichever adapter last rendered a row.
        Filter.apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are tested in order, brand first, and only one branch runs per tap.
                if(Global.brandfilter) {
                    int size = data.size();
                    if (!data.isEmpty()) {
                        // checked_brands is only reassigned when data has entries. With an empty
                        // list it keeps the previous Apply's brands.
                        checked_brands = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            if (data.get(i).checked) {
                                checked_brands.add(data.get(i).brand);
                            }
                        }
                    }

                    // The null check covers an Apply made while the brand list is empty and no
                    // brand Apply has run before.
                    if (checked_brands == null || checked_brands.isEmpty()) {
                        Toast.makeText(mcontext, "select any brand to filter", Toast.LENGTH_SHORT).show();
                    } else {
                        // Records brand as the applied filter kind before reopening Products.
                        Global.screen = "filter";
                        Global.brandfilter = true;
                        Global.pricefilter = false;
                        Global.discountfilter = false;
                        Intent intent = new Intent(mcontext, Products.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mcontext.startActivity(intent);
                    }
                }
                else if (Global.pricefilter){
                    // A new list replaces the old one, so results never pile up across taps.
                    price_data = new ArrayList<>();
                    int count = Filter.price_ranges.size();
                    if (count==0) {
                        Toast.makeText(mcontext, "select any price to filter", Toast.LENGTH_SHORT).show();
                    } else if (count==2) {
                        float x,y;
                        x = Collections.max(Filter.price_ranges);
                        y = Collections.min(Filter.price_ranges);
                        for (int j = 0; j < Products.data.size(); j++) {

                            // spprice must parse as a float. Bounds are inclusive, so 50.0 matches
                            // 1–50 and 51.0 matches 51–100.
                            if (Float.valueOf(Products.data.get(j).spprice) <= x && Float.valueOf(Products.data.get(j).spprice) >= y) {
                                price_data.add(new ProductDatamodel(Products.data.get(j).getId(), Products.data.get(j).getName(), Products.data.get(j).getQunatity(), Products.data.get(j).getPrice(), Products.data.get(j).getBrand(), Products.data.get(j).getImage(), Products.data.get(j).getQty(), Products.data.get(j).getSprice(),Products.data.get(j).getfav(), Products.data.get(j).getDiscount()));
                            }
                        }
                    }else if(count>2){
                        // Steps through (upper, lower) pairs. Results follow tick order: with
                        // [500, 101, 50, 1], products priced 101–500 come before those priced
                        // 1–50, each group in Products.data order.
                        for (int i = 0; i < count; i+=2) {
                            float x,y;
                            x = Filter.price_ranges.get(i);
                            y = Filter.price_ranges.get(i + 1);
                            for (int j = 0; j < Products.data.size(); j++) {
                                if (Float.valueOf(Products.data.get(j).spprice) <= x && Float.valueOf(Products.data.get(j).spprice) >= y) {
                                    price_data.add(new ProductDatamodel(Products.data.get(j).getId(), Products.data.get(j).getName(), Products.data.get(j).getQunatity(), Products.data.get(j).getPrice(), Products.data.get(j).getBrand(), Products.data.get(j).getImage(), Products.data.get(j).getQty(), Products.data.get(j).getSprice(),Products.data.get(j).getfav(), Products.data.get(j).getDiscount()));
                                }
                            }

                        }

                    }
                    // Stays on this screen with a message when nothing matched.
                    if (price_data.isEmpty()){
                        Toast.makeText(mcontext, "no items in selected category", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Global.screen = "filter";
                        Global.brandfilter = false;
                        Global.pricefilter = true;
                        Global.discountfilter = false;
                        Intent intent = new Intent(mcontext, Products.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mcontext.startActivity(intent);
                    }
                }
                else if (Global.discountfilter) {
                    discount_data = new ArrayList<>();
                    int count = Filter.discount_ranges.size();
                    if (count==0) {
                        Toast.makeText(mcontext, "select any price to filter", Toast.LENGTH_SHORT).show();
                    } else if (count==2) {
                        // Integer bounds are compared against the float value of each product's
                        // discount string, using the same pair logic as the price branch.
                        int x,y;
                        x = Collections.max(Filter.discount_ranges);
                        y = Collections.min(Filter.discount_ranges);
                        for (int j = 0; j < Products.data.size(); j++) {

                            if (Float.valueOf(Products.data.get(j).discount) <= x && Float.valueOf(Products.data.get(j).discount) >= y) {
                                discount_data.add(new ProductDatamodel(Products.data.get(j).getId(), Products.data.get(j).getName(), Products.data.get(j).getQunatity(), Products.data.get(j).getPrice(), Products.data.get(j).getBrand(), Products.data.get(j).getImage(), Products.data.get(j).getQty(), Products.data.get(j).getSprice(),Products.data.get(j).getfav(), Products.data.get(j).getDiscount()));                            }
                        }
                    }else if(count>2){
                        for (int i = 0; i < count; i+=2) {
                            int x,y;
                            x = Filter.discount_ranges.get(i);
                            y = Filter.discount_ranges.get(i + 1);
                            for (int j = 0; j < Products.data.size(); j++) {
                                if (Float.valueOf(Products.data.get(j).discount) <= x && Float.valueOf(Products.data.get(j).discount) >= y) {
                                    discount_data.add(new ProductDatamodel(Products.data.get(j).getId(), Products.data.get(j).getName(), Products.data.get(j).getQunatity(), Products.data.get(j).getPrice(), Products.data.get(j).getBrand(), Products.data.get(j).getImage(), Products.data.get(j).getQty(), Products.data.get(j).getSprice(),Products.data.get(j).getfav(), Products.data.get(j).getDiscount()));
                                }
                            }

                        }

                    }
                    // When nothing matches, the screen stays open with no message.
                    if (!discount_data.isEmpty()){
                        Global.screen = "filter";
                        Global.brandfilter = false;
                        Global.pricefilter = false;
                        Global.discountfilter = true;
                        Intent intent = new Intent(mcontext, Products.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mcontext.startActivity(intent);
                    }

                }
            }
        });
        // Reattached on every render, like Apply.
        Filter.reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unticking fires a box's change listener only if it was ticked, and that listener
                // removes its pair. So both range lists end up empty.
                Filter.pf1.setChecked(false);
                Filter.pf2.setChecked(false);
                Filter.pf3.setChecked(false);
                Filter.pf4.setChecked(false);
                Filter.pf5.setChecked(false);
                Filter.df1.setChecked(false);
                Filter.df2.setChecked(false);
                Filter.df3.setChecked(false);
                // Clears the brand ticks in the shared list, then rebuilds the rows to show the
                // change.
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).checked=false;
                }Filter.refreshlist(data, mcontext);
            }
        });
        return view;
    }
    /**
     * Holds the row's checkbox and is stored as the view's tag.
     */
    public static class Holder{
        CheckBox cb;
    }
}
