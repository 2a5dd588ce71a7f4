/*
 * Builds the shop's home screen: a banner carousel on top and a list of categories below, both
 * filled from the server. When the view is created, two AsyncTasks fetch JSON arrays from
 * endpoints under Global.Baseurl. Each task parses the array into model objects on a worker
 * thread, then installs an adapter on the main thread. Banners are kept in the static bannerArray,
 * which MyPagerAdapter reads on every call and which is also handed to Global.bannerarray. Tapping
 * a category writes Global.Categoryid and opens Products; tapping a banner opens Fav_Content with
 * that banner's product id.
 */
package com.sydetro.supermarket.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.sydetro.supermarket.Activity.Banner;
import com.sydetro.supermarket.Activity.Categories;
import com.sydetro.supermarket.Activity.Fav_Content;
import com.sydetro.supermarket.Activity.Global;
import com.sydetro.supermarket.Activity.Products;
import com.sydetro.supermarket.Activity.getResponse;
import com.sydetro.supermarket.CaroselView.CoverFlow;
import com.sydetro.supermarket.CaroselView.PageItemClickListener;
import com.sydetro.supermarket.CaroselView.PagerContainer;
import com.sydetro.supermarket.R;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends  Fragment {
    public static final String TAG = Home.class.getName();
    ViewPager pager;
    String bannername,bannerurl,bannerproductid;
    Banner bannerData;
    String categoryname,categoryurl;
    Categories categoriesData;
    /**
     * Static, so every Home instance and Global.bannerarray share this one list. BannerAsync
     * clears and refills it off the main thread; the pager adapter reads it by index.
     */
    public static List<Banner> bannerArray = new ArrayList<>();
    /**
     * Filled by CategoryAsync on a worker thread. The same list object backs HomeCustomAdapter,
     * and the click handler indexes it, so list position and row position stay aligned.
     */
    ArrayList<Categories> categoriesArray = new ArrayList<Categories>();
    boolean movement = false;

    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private static ArrayList<Categories> data;

    PagerContainer contain;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_menu_home,container,false);

        Log.d(TAG, "username is "+ Global.email);
        // Both tasks start before pager and recyclerView are assigned below. This is still in
        // order, because onPostExecute runs on the main thread only after this method has returned
        // and both fields are set.
        BannerAsync bannerAsync = new BannerAsync();
        bannerAsync.execute(Global.Baseurl+"getbanner.php");

        CategoryAsync categoryAsync = new CategoryAsync();
        categoryAsync.execute(Global.Baseurl+"getcategory.php");

        // The carousel's ViewPager is taken from the PagerContainer layout rather than found by id
        // on its own.
        contain = view.findViewById(R.id.containers);
        pager = contain.getViewPager();

        // Turning off child clipping lets neighbouring pages draw outside the pager's bounds, so
        // the side banners show beside the current one.
        pager.setClipChildren(false);
        // If you need extra cached pages left and right
        pager.setOffscreenPageLimit(15);
        // Clicks on a carousel item through the container only show a toast with the page index,
        // for example "2" for the third banner.
        contain.setPageItemClickListener(new PageItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Toast.makeText(getActivity(), String.valueOf(position), Toast.LENGTH_SHORT).show();
            }
        });

        // The flag is read from the hosting activity's intent and defaults to false, so the plain
        // 30-pixel page margin is used unless a caller asks for the cover-flow effect.
        boolean showTransformer = getActivity().getIntent().getBooleanExtra("showTransformer", false);

        if (showTransformer) {
            new CoverFlow.Builder()
                    .with(pager)
                    .scale(5)
                    .pagerMargin(getResources().getDimensionPixelSize(R.dimen.pager_margin))
                    .spaceSize(5.0f)
                    .build();
        } else {
            // setPageMargin takes pixels, so the gap between banners is 30 px whatever the screen
            // density.
            pager.setPageMargin(30);
        }

        recyclerView = view.findViewById(R.id.home_recycler);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // With nested scrolling turned off, the list does not dispatch nested scroll events to a
        // parent; it scrolls with its enclosing layout.
        recyclerView.setNestedScrollingEnabled(false);

        // The touch listener reports the adapter position of the tapped row. That position indexes
        // categoriesArray directly.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                Intent intent = new Intent(getActivity(), Products.class);
                intent.putExtra("TITLE",categoriesArray.get(position).getName());
                // The category id arrives as a JSON string and must be numeric; Integer.parseInt
                // throws on anything else. Products reads the id from Global rather than from the
                // intent.
                Global.Categoryid=Integer.parseInt(categoriesArray.get(position).getId());
                // NEW_TASK together with CLEAR_TOP means that if a Products activity is already in
                // the task, the activities above it are finished rather than another copy being
                // stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Loads the banner list and installs the carousel adapter. It is not cancelled when the
     * fragment goes away; onPostExecute then does nothing.
     */
    private class BannerAsync extends AsyncTask<String, String, String>
    {
        /**
         * The dialog is built from the fragment's context when the task object is constructed, so
         * the task must be created while the fragment is attached.
         */
        ProgressDialog dialog = new ProgressDialog(getContext());
        String result;
        @Override
        protected void onPreExecute() {
            dialog.setMessage("Loading..");
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Clearing on the worker thread before fetching means a reload replaces the banners
            // instead of adding them to the old ones.
            bannerArray.clear();
            try {
                publishProgress("Please Wait....");
                getResponse r1 = new getResponse();
                // If getResponseFromUrl throws, result stays null. onPostExecute treats that null
                // as a failure.
                result = r1.getResponseFromUrl(params[0]);

                // The body must be a top-level JSON array. If parsing fails partway, the
                // JSONException is caught but result is still the non-null body, so onPostExecute
                // takes the success path with whatever banners were added before the failure.
                JSONArray obj = new JSONArray(result);
                for(int i =0; i<obj.length(); i++)
                {
                    JSONObject jsonObject = obj.getJSONObject(i);

                    // optString returns an empty string for a missing key, so a banner with no
                    // "imageurl" reaches Picasso with an empty URL rather than null.
                    bannername = jsonObject.optString("image");
                    bannerproductid = jsonObject.optString("productid");
                    bannerurl = jsonObject.optString("imageurl");

                    Log.d(TAG, "Bannerfetched: "+bannername+","+bannerproductid+","+bannerurl);

                    // Constructor argument order is id, image name, image URL, product id.
                    bannerData = new Banner(jsonObject.optString("id"),bannername,bannerurl,bannerproductid);
                    bannerArray.add(bannerData);
                }

            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            if (!isAdded()) return;
            // A null result means the fetch threw before assigning result; then, as on "failed",
            // the adapter is never set.
            if (s == null || s.equals("failed"))
            {
                Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
            else
            {
                // This assigns the same list object, not a copy, so a later clear of bannerArray
                // empties Global.bannerarray too.
                Global.bannerarray=bannerArray;
                Log.d(TAG, "BannerArraySize: "+bannerArray.size());

                // A new adapter is set on every successful load. Its count is bannerArray.size()
                // at the moment the pager asks for it.
                pager.setAdapter(new MyPagerAdapter());
                dialog.dismiss();
            }

            super.onPostExecute(s);
        }
    }

    /**
     * Loads categories into categoriesArray, cleared first so that a view created again does not
     * list every row twice. Like BannerAsync, it does nothing after the fragment has gone.
     */
    private class CategoryAsync extends AsyncTask<String, String, String>
    {
        ProgressDialog dialog = new ProgressDialog(getContext());
        String result;
        @Override
        protected void onPreExecute() {
            dialog.setMessage("Loading..");
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Cleared first for the same reason as the banners: a second load must not append
            // duplicates.
            categoriesArray.clear();
            try {
                publishProgress("Please Wait....");
                getResponse r1 = new getResponse();
                result = r1.getResponseFromUrl(params[0]);

                JSONArray obj = new JSONArray(result);
                for(int i =0; i<obj.length(); i++)
                {
                    JSONObject jsonObject = obj.getJSONObject(i);

                    categoryname = jsonObject.optString("name");
                    categoryurl = jsonObject.optString("imageurl");

                    Log.d(TAG, "Categoryfetched: "+categoryname+","+categoryurl);

                    categoriesData = new Categories(jsonObject.optString("id"),categoryname,categoryurl);
                    categoriesArray.add(categoriesData);
                }

            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The adapter is built here on the worker thread around the live list, even when the
            // fetch failed. It is installed only on the success path in onPostExecute.
            adapter = new HomeCustomAdapter(categoriesArray);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            if (!isAdded()) return;
            // As with banners, a null body (an exception during the fetch) or the literal text
            // "failed" counts as an error; any other text installs the list.
            if (s == null || s.equals("failed"))
            {
                Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
            else
            {
                recyclerView.setAdapter(adapter);
                Log.d(TAG, "CategoryArraySize: "+categoriesArray.size());
                dialog.dismiss();
            }

            super.onPostExecute(s);
        }
    }

    /**
     * Fetches a cart count as plain text and shows it on the Products counter button. A blank body
     * means zero items.
     */
    private class CartAsync extends AsyncTask<String, String, String>
    {
        ProgressDialog dialog = new ProgressDialog(getContext());
        String result;
        @Override
        protected void onPreExecute() {
            dialog.setCanceledOnTouchOutside(false);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            bannerArray.clear();
            try {
                publishProgress("Please Wait....");
                getResponse r1 = new getResponse();
                result = r1.getResponseFromUrl(params[0]);


            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // A null body means the fetch threw. The literal "failed" is ignored and leaves the
            // counter unchanged.
            if (s == null)
            {
                Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
            else if (s.equals("failed"))
            {
            }
            else {
                // A body that is empty or only whitespace sets the counter to 0 without touching
                // Global.GlobalCount.
                if (s.trim().equals(""))
                {
                    Products.counterFab.setCount(0);
                    dialog.dismiss();
                }
                else
                {
                    // The trimmed body must be a plain integer; for example " 3\n" becomes 3. The
                    // value is stored globally before it is shown.
                    Global.GlobalCount = Integer.parseInt(s.trim());
                    Products.counterFab.setCount(Global.GlobalCount);
                    dialog.dismiss();
                }

            }
            super.onPostExecute(s);
        }
    }

    /**
     * Each page corresponds to one entry of bannerArray at the same index.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return bannerArray.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position)
        {

            // The item is inflated with no parent and then added to the container by hand. It must
            // be both added and returned so that isViewFromObject and destroyItem recognise it.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_cover,null);

            final ImageView image = itemView.findViewById(R.id.image_cover);
            CardView cardView = itemView.findViewById(R.id.cardview);

            String url = bannerArray.get(position).getImageurl();
            // Picasso loads the image asynchronously, so the page appears first and the picture
            // fills in later.
            Picasso.with(getContext()).load(url).into(image);
            image.setScaleType(ImageView.ScaleType.FIT_XY);

            container.addView(itemView);

            // With three or more banners, every instantiated page posts a jump to index 1 after
            // 100 ms, so the carousel settles on the second banner with a neighbour on each side.
            // With one or two banners it stays on the first.
            if(bannerArray.size() > 2) {
                pager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pager.setCurrentItem(1, true);
                    }
                }, 100);
            }

            // The click reads bannerArray at the position captured when the page was created.
            // Global.screen is set before the launch so Fav_Content can tell that it was opened
            // from the carousel.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Global.screen="pager";
                    Intent i=new Intent(getActivity(), Fav_Content.class);
                    i.putExtra("id",bannerArray.get(position).getProductid());
                    startActivity(i);
            }
            } );

            // Each instantiateItem adds this listener; the ones added before are cleared first, so
            // only one is kept.
            pager.clearOnPageChangeListeners();
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                        // A drag that starts on the last banner takes the carousel back to the
                        // first one.
                        if(state == ViewPager.SCROLL_STATE_DRAGGING && pager.getCurrentItem() == bannerArray.size() - 1) {
                            pager.setCurrentItem(0, true);
                        }
                }
            });

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned as the page key.
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The page key is the item view itself, so identity comparison is enough.
            return (view == o);
        }
    }

}
