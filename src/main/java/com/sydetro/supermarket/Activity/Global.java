/*
 * Holds static fields shared across the app's activities: server base paths, screen and mode
 * flags, customer and address strings, and lists passed between screens. Nothing here is
 * synchronized or saved, so the values last only as long as the process.
 */
package com.sydetro.supermarket.Activity;

import java.util.ArrayList;
import java.util.List;

public class Global {

    public static String Baseurl="https://shop-server.example/supermarket/androidmobile/";
    public static String Imageurl="https://shop-server.example/supermarket/php/uploaded_files/product/";
    public static boolean trolley = false;
    public static boolean order = false;
    public static boolean home = false;
    public static boolean favourite = false;
    /**
     * These three flags choose which branch FilterAdapter's Apply handler runs. Filter's tab
     * buttons and each successful Apply leave exactly one of them true.
     */
    public static boolean brandfilter = false;
    public static boolean pricefilter = false;
    public static boolean discountfilter = false;
    public static boolean help = false;
   public static List<Banner> bannerarray =new ArrayList<>();
    public static  String userID,phone,name,address,email,Selectedaddress="",title_name="",customeraddress,customerlandmark,customerdoorno,customercity,customerstate,customername,customerpincode;
    public static int SelectedAddressPosition,Categoryid=0;
    public static String ProductName="",process;
    public static int GlobalCount=0;
    public static String  GlobalScreen="";
    public static String Orderid="",screen="products";
    public static boolean RememberMe=false;
    public static float totalprice;
    /**
     * Filter's loader appends fetched products here. This class declares the field but does not
     * create the list.
     */
    public static ArrayList<ProductDatamodel> filter_list;
}
