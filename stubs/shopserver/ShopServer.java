/*
 * Stand-in for the shop's server, which can't be had here: a small working server on 127.0.0.1
 * that answers every page the app calls (.../supermarket/androidmobile/<page>.php) from its own
 * state. It seeds itself with a small catalogue; the trolley, favourites, OTPs, users, addresses
 * and orders change as the app asks. It prints the OTP it would text and records it in sentOtps.
 * Run it alone: java -cp target/classes shopserver.ShopServer [port]
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class ShopServer {
    static final String PAGES = "/supermarket/androidmobile/";

    static class Product {
        int id, category, price, sprice;
        String name, pack, brand;
        boolean fav;
    }

    static class Line {
        int product, units;
        double price;
    }

    static class Order {
        int id, user, address;
        String delivery, payment = "", status = "", date = "", time = "";
        double amount;
        List<Line> lines = new ArrayList<>();
    }

    /** Mobile number -> the last OTP that would have been texted to it. */
    public final Map<String, String> sentOtps = new HashMap<>();
    final List<String> categories = new ArrayList<>();
    final List<Product> products = new ArrayList<>();
    final List<Map<String, String>> users = new ArrayList<>();
    final List<Map<String, String>> addresses = new ArrayList<>();
    final Map<Integer, List<Line>> trolleys = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    int nextAddress = 1, nextOrder = 1;
    final HttpServer http;
    final String host;

    public ShopServer(int port) throws IOException {
        seed();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        host = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String baseUrl() {
        return host + PAGES;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ShopServer server = new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Shop server at " + server.baseUrl());
    }

    void seed() {
        for (String name : new String[]{"Fruits", "Vegetables", "Dairy", "Beverages"}) {
            categories.add(name);
        }
        product(1, "Green Apple", "1 kg", "FreshFarm", 180, 150);
        product(1, "Banana", "12 pcs", "FreshFarm", 60, 48);
        product(1, "Orange", "1 kg", "CitrusCo", 120, 114);
        product(1, "Mango", "1 kg", "CitrusCo", 250, 200);
        product(2, "Tomato", "1 kg", "GreenLeaf", 40, 32);
        product(2, "Potato", "2 kg", "GreenLeaf", 70, 63);
        product(2, "Onion", "1 kg", "SoilGood", 50, 45);
        product(3, "Milk", "1 l", "DairyBest", 60, 56);
        product(3, "Butter", "500 g", "DairyBest", 250, 230);
        product(3, "Cheese", "200 g", "CreamyCow", 150, 120);
        product(4, "Green Tea", "250 g", "LeafCup", 140, 126);
        product(4, "Coffee", "200 g", "BeanBrew", 320, 240);
    }

    void product(int category, String name, String pack, String brand, int price, int sprice) {
        Product p = new Product();
        p.id = products.size() + 1;
        p.category = category;
        p.name = name;
        p.pack = pack;
        p.brand = brand;
        p.price = price;
        p.sprice = sprice;
        products.add(p);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "text/plain; charset=utf-8";
        if (path.endsWith(".png")) {
            body = placeholderPng(path.hashCode());
            type = "image/png";
        } else {
            String page = path.startsWith(PAGES) ? path.substring(PAGES.length()) : path;
            synchronized (this) {
                body = answer(page, query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    static int num(Map<String, String> q, String key) {
        try {
            return (int) Double.parseDouble(q.get(key));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    String answer(String page, Map<String, String> q) {
        int user = num(q, "id");
        List<Map<String, Object>> rows = new ArrayList<>();
        switch (page) {
            case "getbanner.php":
                int[] bannerProducts = {1, 4, 9, 12};
                for (int i = 0; i < bannerProducts.length; i++) {
                    int id = bannerProducts[i];
                    rows.add(row("id", i + 1, "image", "banner" + id,
                            "productid", id, "imageurl", image("banner" + id)));
                }
                return json(rows);
            case "getcategory.php":
                for (int i = 0; i < categories.size(); i++) {
                    rows.add(row("id", i + 1, "name", categories.get(i), "imageurl", image("category" + (i + 1))));
                }
                return json(rows);
            case "selectproduct.php":
            case "sortlow.php":
            case "sorthigh.php":
            case "sortalpha.php":
                List<Product> list = new ArrayList<>();
                for (Product p : products) {
                    if (categories.indexOf(q.get("name")) + 1 == p.category) {
                        list.add(p);
                    }
                }
                if (page.equals("sortlow.php")) {
                    list.sort(Comparator.comparingInt(p -> p.sprice));
                } else if (page.equals("sorthigh.php")) {
                    list.sort(Comparator.comparingInt(p -> -p.sprice));
                } else if (page.equals("sortalpha.php")) {
                    list.sort(Comparator.comparing(p -> p.name.toLowerCase(Locale.ROOT)));
                }
                return productRows(list);
            case "pagerdetails.php":
                return productRows(product(user) == null ? new ArrayList<Product>() : List.of(product(user)));
            case "selectfav.php":
                List<Product> favs = new ArrayList<>();
                for (Product p : products) {
                    if (p.fav) {
                        favs.add(p);
                    }
                }
                return productRows(favs);
            case "fav.php":
            case "favdelete.php":
                if (product(user) == null) {
                    return "failed";
                }
                product(user).fav = page.equals("fav.php") && num(q, "fav") == 1;
                return "success";
            case "cartinsert.php":
            case "cartdelete.php":
                if (user < 0 || product(num(q, "productid")) == null) {
                    return "failed";
                }
                List<Line> trolley = trolleys.computeIfAbsent(user, k -> new ArrayList<>());
                Line line = line(trolley, num(q, "productid"));
                if (page.equals("cartdelete.php") || num(q, "quantity") <= 0) {
                    trolley.remove(line);
                    return "success";
                }
                if (line == null) {
                    line = new Line();
                    line.product = num(q, "productid");
                    trolley.add(line);
                }
                line.units = num(q, "quantity");
                line.price = Double.parseDouble(q.get("price"));
                return "success";
            case "cartcount.php":
                int units = 0;
                for (Line l : trolleys.getOrDefault(user, new ArrayList<Line>())) {
                    units += l.units;
                }
                return String.valueOf(units);
            case "selecttrolley.php":
                return lineRows(trolleys.getOrDefault(user, new ArrayList<Line>()));
            case "otp_registeration.php":
                if (user(q.get("mobile")) != null) {
                    return "registered";
                }
                sentOtps.put(q.get("mobile"), q.get("otp"));
                System.out.println("OTP " + q.get("otp") + " texted to " + q.get("mobile"));
                return "success";
            case "signup.php":
                if (user(q.get("mobile")) != null || !q.containsKey("password")) {
                    return "failed";
                }
                Map<String, String> u = new HashMap<>(q);
                u.put("id", String.valueOf(users.size() + 1));
                users.add(u);
                return "success";
            case "login.php":
                Map<String, String> found = user(q.get("mobile"));
                if (found == null || !found.get("password").equals(q.get("password"))) {
                    return "failed";
                }
                rows.add(row("id", found.get("id"), "name", found.get("name"), "email", found.get("email"), "phone", found.get("mobile")));
                return json(rows);
            case "selectaddress.php":
                for (Map<String, String> a : addresses) {
                    if (a.get("email").equals(q.get("email"))) {
                        rows.add(row("id", a.get("id"), "customername", a.get("name"), "customerdoorno", a.get("doorno"),
                                "customeraddress", a.get("address"), "customerlandmark", a.get("landmark"),
                                "customercity", a.get("city"), "customerstate", a.get("state"), "customerpincode", a.get("pincode")));
                    }
                }
                return json(rows);
            case "insertaddress.php":
                Map<String, String> a = new HashMap<>(q);
                a.put("id", String.valueOf(nextAddress++));
                addresses.add(a);
                return "success";
            case "updateaddress.php":
            case "deladdress.php":
                for (Iterator<Map<String, String>> it = addresses.iterator(); it.hasNext(); ) {
                    Map<String, String> old = it.next();
                    if (old.get("id").equals(q.get("id"))) {
                        if (page.equals("deladdress.php")) {
                            it.remove();
                        } else {
                            old.putAll(q);
                        }
                        return "success";
                    }
                }
                return "failed";
            case "insertorders.php":
                Order order = order(num(q, "orderid"));
                if (q.containsKey("orderid") && (order == null || !order.status.isEmpty())) {
                    return "failed";
                }
                if (order == null) {
                    order = new Order();
                    order.id = nextOrder++;
                    order.user = user;
                    orders.add(order);
                }
                order.address = num(q, "address");
                order.delivery = q.get("delivery");
                return q.containsKey("orderid") ? "success" : String.valueOf(order.id);
            case "updateorders.php":
                Order placing = order(num(q, "order"));
                List<Line> lines = trolleys.get(user);
                if (placing == null || !placing.status.isEmpty() || lines == null || lines.isEmpty()) {
                    return "failed";
                }
                placing.payment = q.get("paymentmode");
                placing.amount = Double.parseDouble(q.get("amount"));
                placing.status = "Order Received";
                placing.date = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
                placing.time = new SimpleDateFormat("hh:mm a", Locale.ROOT).format(new Date());
                placing.lines.addAll(lines);
                lines.clear();
                return "success";
            case "deleteorder.php":
            case "cancelorder.php":
                Order dropped = order(num(q, page.equals("deleteorder.php") ? "orderid" : "order"));
                if (dropped == null || dropped.status.isEmpty() != page.equals("deleteorder.php")) {
                    return "failed";
                }
                orders.remove(dropped);
                return "success";
            case "selectorder.php":
                for (Order o : orders) {
                    if (o.user == user && !o.status.isEmpty()) {
                        Map<String, String> to = address(o.address);
                        rows.add(0, row("id", o.id, "userid", o.user, "addressid", o.address, "delivery", o.delivery,
                                "payment", o.payment, "status", o.status, "amount", money(o.amount), "date", o.date, "time", o.time,
                                "name", to == null ? "" : to.get("name"), "items", o.lines.size(), "city", to == null ? "" : to.get("city"),
                                "confirmtime", "", "picktime", "", "deliverytime", ""));
                    }
                }
                return json(rows);
            case "orderdetails.php":
                Order details = order(num(q, "orderid"));
                return lineRows(details == null ? new ArrayList<Line>() : details.lines);
            default:
                return "failed";
        }
    }

    /** The URL of a placeholder image that this server answers. */
    String image(String name) {
        return host + "/supermarket/images/" + name + ".png";
    }

    Product product(int id) {
        return id >= 1 && id <= products.size() ? products.get(id - 1) : null;
    }

    static Line line(List<Line> lines, int product) {
        for (Line l : lines) {
            if (l.product == product) {
                return l;
            }
        }
        return null;
    }

    Map<String, String> user(String mobile) {
        for (Map<String, String> u : users) {
            if (u.get("mobile").equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    Map<String, String> address(int id) {
        for (Map<String, String> a : addresses) {
            if (a.get("id").equals(String.valueOf(id))) {
                return a;
            }
        }
        return null;
    }

    Order order(int id) {
        for (Order o : orders) {
            if (o.id == id) {
                return o;
            }
        }
        return null;
    }

    /** Product rows; fav and qty are shop-wide, as these pages carry no user id. */
    String productRows(List<Product> list) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Product p : list) {
            int units = 0;
            for (List<Line> trolley : trolleys.values()) {
                Line l = line(trolley, p.id);
                units += l == null ? 0 : l.units;
            }
            rows.add(row("id", p.id, "productname", p.name, "quantity", p.pack, "productprice", p.price, "brandname", p.brand,
                    "imageurl", image("product" + p.id), "qty", units, "spprice", p.sprice,
                    "fav", p.fav ? 1 : 0, "discount", Math.round(100.0 * (p.price - p.sprice) / p.price)));
        }
        return json(rows);
    }

    String lineRows(List<Line> lines) {
        double total = 0;
        for (Line l : lines) {
            total += l.price;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Line l : lines) {
            Product p = product(l.product);
            rows.add(row("productid", p.id, "productname", p.name, "productquantity", p.pack, "price", money(l.price),
                    "brandname", p.brand, "image", image("product" + p.id), "quantity", l.units,
                    "total", money(total), "productprice", p.price, "Sprice", p.sprice));
        }
        return json(rows);
    }

    static Object money(double amount) {
        return amount == Math.rint(amount) ? (Object) (long) amount : (Object) amount;
    }

    static Map<String, Object> row(Object... pairs) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put((String) pairs[i], pairs[i + 1]);
        }
        return row;
    }

    static String json(List<Map<String, Object>> rows) {
        StringBuilder out = new StringBuilder("[");
        for (Map<String, Object> row : rows) {
            out.append(out.length() > 1 ? ",{" : "{");
            String sep = "";
            for (Map.Entry<String, Object> e : row.entrySet()) {
                out.append(sep).append('"').append(e.getKey()).append("\":");
                Object v = e.getValue();
                out.append(v instanceof Number ? v.toString()
                        : '"' + String.valueOf(v).replace("\\", "\\\\").replace("\"", "\\\"") + '"');
                sep = ",";
            }
            out.append('}');
        }
        return out.append(']').toString();
    }

    /** A small PNG of one solid colour, chosen by the image's name. */
    static byte[] placeholderPng(int seed) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                image.setRGB(x, y, 0x808080 | seed);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
