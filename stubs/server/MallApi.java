// Stand-in server (see StubServer): the mall (home sections, goods, addresses, cities, orders and
// the pay request; an order is paid only on WeChat Pay's notice, StubServer.payNotify, which only the
// pay stand-in sends when a test asks it to pay) and help articles.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static server.StubServer.ApiError;
import static server.StubServer.arr;
import static server.StubServer.obj;
import static server.StubServer.page;

final class MallApi {

    private MallApi() {
    }

    static void register(StubServer s) {
        Store db = s.db;
        s.route("GET", "/1.0/mall/index", r -> {
            JsonObject mall = db.seed.getAsJsonObject("mall");
            JsonArray sections = new JsonArray();
            for (JsonElement e : mall.getAsJsonArray("sections")) {
                JsonObject sec = e.getAsJsonObject().deepCopy();
                JsonObject body = sec.getAsJsonObject("body");
                if (body != null && body.has("goods_ids")) {
                    JsonArray goods = new JsonArray();
                    for (JsonElement id : body.getAsJsonArray("goods_ids")) {
                        JsonObject g = goods(db, id.getAsString());
                        goods.add(obj("id", g.get("id"), "url", g.get("thumbnail"), "name", g.get("name"),
                                "brief", g.get("brief"), "price", g.get("price"), "original_price", g.get("original_price"),
                                "tags", g.get("tags")));
                    }
                    body.remove("goods_ids");
                    body.add("goods", goods);
                }
                sections.add(db.absolute(sec));
            }
            return obj("latest_version", mall.get("version"), "sections", sections);
        });
        s.route("GET", "/1\\.0/mall/goods/(\\w+)/ident", r -> goods(db, r.g(1)));
        // The corp's web mall (MallTypeOneFragment): a plain page listing the goods by name and price.
        s.route("GET", "/1.0/mall", r -> {
            StringBuilder html = new StringBuilder("<html><body><h1>")
                    .append(Store.str(db.corp(r.q("corp_id")).data, "name")).append("</h1><ul>");
            for (JsonObject g : db.goods.values()) {
                html.append("<li>").append(g.get("name").getAsString()).append(" ¥").append(g.get("price")).append("</li>");
            }
            return new StubServer.Raw("text/html; charset=utf-8", html.append("</ul></body></html>")
                    .toString().getBytes(StandardCharsets.UTF_8));
        });

        s.route("GET", "/1.0/mall/recvadd", r -> {
            Store.User u = r.user();
            return obj("recvadds", arr(addresses(db, u), MallApi::address));
        });
        s.route("GET", "/1.0/mall/recvadd/default", r -> {
            Store.User u = r.user();
            Store.RecvAdd d = addresses(db, u).stream().filter(a -> a.isDefault).findFirst().orElse(null);
            return d == null ? obj("has_default", false) : obj("has_default", true, "recvadd", address(d));
        });
        s.route("POST", "/1.0/mall/recvadd/new", r -> {
            Store.User u = r.user();
            Store.RecvAdd a = new Store.RecvAdd();
            a.id = db.nextId();
            a.userId = u.id;
            fill(db, u, a, r);
            db.recvAdds.put(a.id, a);
            return address(a);
        });
        s.route("POST", "/1\\.0/mall/recvadd/(\\d+)/ident", r -> {
            Store.User u = r.user();
            Store.RecvAdd a = address(db, u, r.g(1));
            fill(db, u, a, r);
            return address(a);
        });
        s.route("POST", "/1.0/mall/recvadd/del", r -> {
            Store.User u = r.user();
            Store.RecvAdd a = address(db, u, r.need("recvadd_id"));
            db.recvAdds.remove(a.id);
            if (a.isDefault) addresses(db, u).stream().findFirst().ifPresent(o -> o.isDefault = true);
            return obj();
        });
        s.route("GET", "/1.0/cities", r -> {
            String parent = r.q("id") == null ? "0" : r.q("id");
            JsonArray out = new JsonArray();
            for (JsonElement e : db.seed.getAsJsonArray("cities")) {
                JsonObject c = e.getAsJsonObject();
                if (parent.equals(Store.str(c, "parent_id")))
                    out.add(obj("id", c.get("id").getAsInt(), "name", c.get("name")));
            }
            return obj("cities", out);
        });

        s.route("POST", "/1.0/mall/orders/new", r -> {
            Store.User u = r.user();
            Store.Order o = new Store.Order();
            o.id = db.nextId();
            o.userId = u.id;
            o.orderSn = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + o.id;
            o.createdAt = Store.now();
            o.shipping = obj("receiver", r.need("receiver"), "cellphone", r.need("cellphone"),
                    "province", r.need("province"), "city", r.need("city"), "district", r.s("district"),
                    "address", r.need("address"));
            JsonArray items = r.json().getAsJsonArray("goods");
            if (items == null || items.size() == 0) throw new ApiError(422, 422, "请选择商品");
            for (JsonElement e : items) {
                JsonObject in = e.getAsJsonObject();
                JsonObject g = goods(db, field(in, "goods_id"));
                JsonObject spec = null;
                for (JsonElement sp : g.getAsJsonArray("spec"))
                    if (sp.getAsJsonObject().get("id").getAsString().equals(field(in, "spec_id")))
                        spec = sp.getAsJsonObject();
                if (spec == null) throw new ApiError(422, 422, "商品规格不存在");
                int qty = Integer.parseInt(field(in, "quantity"));
                if (qty <= 0) throw new ApiError(422, 422, "商品数量无效");
                double price = spec.get("price").getAsDouble();
                JsonObject item = obj("goods_id", g.get("id"), "goods_name", g.get("name"), "spec_id", spec.get("id"),
                        "spec_name", spec.get("name"), "thumbnail", spec.has("thumbnail") ? spec.get("thumbnail") : g.get("thumbnail"),
                        "quantity", qty, "spec_price", price, "total_price", price * qty);
                o.goods.add(item);
                o.goodsCount += qty;
                o.price += price * qty;
            }
            db.orders.put(o.id, o);
            return order(o);
        });
        s.route("POST", "/1.0/mall/pay", r -> {
            Store.User u = r.user();
            Store.Order o = order(db, u, r.need("order_id"));
            if (!"wxpay".equals(r.s("method"))) return obj("success", false, "message", "不支持的支付方式");
            if (o.status != 0) return obj("success", false, "message", "订单状态不允许支付");
            String nonce = db.hex(16);
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            String prepay = "wx" + db.hex(14);
            // The sign here is the upper-cased first 32 characters of Store.hash over only the
            // prepay id, nonce and timestamp, with no merchant key, and the partnerid sent below
            // is a fixed text. WeChat Pay's app-pay sign is instead computed over the sorted
            // request fields with the merchant's API key, and its partnerid is the merchant's
            // number.
            String sign = Store.hash(prepay + nonce + ts).substring(0, 32).toUpperCase();
            o.prepayId = prepay; // WeChat Pay's notice names it (StubServer.payNotify)
            return obj("success", true, "message", "", "data", obj("partnerid", "stand-in", "prepayid", prepay,
                    "package", "Sign=WXPay", "noncestr", nonce, "timestamp", ts, "sign", sign));
        });
        s.route("GET", "/1.0/i/mall/orders", r -> {
            Store.User u = r.user();
            List<Store.Order> list = db.orders.values().stream().filter(o -> o.userId.equals(u.id)).collect(Collectors.toList());
            Collections.reverse(list);
            return page(r, list, "orders", MallApi::order);
        });
        s.route("GET", "/1\\.0/i/mall/orders/(\\d+)/ident", r -> order(order(db, r.user(), r.g(1))));

        s.route("GET", "/1.0/help/article", r -> page(r, new ArrayList<>(db.articles.values()), "articles",
                a -> obj("id", a.get("id"), "title", a.get("title"), "body", a.get("body"))));
        s.route("GET", "/1\\.0/help/article/(\\d+)/ident", r -> {
            JsonObject a = article(db, r.g(1));
            return obj("id", a.get("id"), "title", a.get("title"), "body", a.get("body"));
        });
        s.route("POST", "/1\\.0/help/article/(\\d+)/ident", r -> {
            r.user(); // a vote needs the signed-in user (401 otherwise)
            JsonObject a = article(db, r.g(1));
            String useful = r.need("useful");
            if (!"yes".equals(useful) && !"no".equals(useful)) throw new ApiError(422, 422, "参数错误");
            String k = "yes".equals(useful) ? "useful_count" : "useless_count";
            a.addProperty(k, (a.has(k) ? a.get(k).getAsInt() : 0) + 1);
            return obj();
        });
    }

    static JsonObject goods(Store db, String id) {
        JsonObject g = db.goods.get(id);
        if (g == null) throw new ApiError(404, 404, "商品不存在");
        return db.absolute(g).getAsJsonObject();
    }

    static String field(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) throw new ApiError(422, 422, "缺少参数 " + name);
        return e.getAsString();
    }

    static List<Store.RecvAdd> addresses(Store db, Store.User u) {
        return db.recvAdds.values().stream().filter(a -> a.userId.equals(u.id)).collect(Collectors.toList());
    }

    static Store.RecvAdd address(Store db, Store.User u, String id) {
        Store.RecvAdd a = db.recvAdds.get(id);
        if (a == null || !a.userId.equals(u.id)) throw new ApiError(404, 404, "地址不存在");
        return a;
    }

    static void fill(Store db, Store.User u, Store.RecvAdd a, StubServer.Req r) {
        a.receiver = r.need("receiver");
        a.cellphone = r.need("cellphone");
        if (!a.cellphone.matches("1\\d{10}")) throw new ApiError(422, 1001, "手机号格式错误");
        a.province = r.need("province");
        a.city = r.need("city");
        a.district = r.s("district");
        a.address = r.need("address");
        boolean def = r.json().has("is_default") && r.json().get("is_default").getAsBoolean();
        List<Store.RecvAdd> mine = addresses(db, u);
        if (def || mine.isEmpty() || (mine.size() == 1 && mine.get(0) == a)) {
            for (Store.RecvAdd o : mine) o.isDefault = false;
            a.isDefault = true;
        } else if (a.isDefault) {
            a.isDefault = false;
            mine.stream().filter(o -> o != a).findFirst().ifPresent(o -> o.isDefault = true);
        }
    }

    static JsonObject address(Store.RecvAdd a) {
        return obj("id", a.id, "receiver", a.receiver, "cellphone", a.cellphone, "province", a.province, "city", a.city,
                "district", a.district, "address", a.address, "is_default", a.isDefault);
    }

    static Store.Order order(Store db, Store.User u, String id) {
        Store.Order o = db.orders.get(id);
        if (o == null || !o.userId.equals(u.id)) throw new ApiError(404, 404, "订单不存在");
        return o;
    }

    static JsonObject order(Store.Order o) {
        String status = new String[]{"NOT_PAY", "PAID", "CONSIGN", "FINISHED", "REFUNDED", "CLOSED"}[o.status];
        return obj("id", o.id, "order_sn", o.orderSn, "status", status, "created_at", o.createdAt, "goods", o.goods,
                "goods_count", o.goodsCount, "order_price", o.price, "payment", o.price, "payment_method", o.status == 0 ? 0 : 2,
                "shipping", o.shipping, "delivery_name", null, "delivery_code", null);
    }

    static JsonObject article(Store db, String id) {
        JsonObject a = db.articles.get(id);
        if (a == null) throw new ApiError(404, 404, "文章不存在");
        return a;
    }
}
