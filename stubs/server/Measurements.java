/*
 * Part of the API server stand-in (see ApiServer): measurements, their reports and orders, and what derives from
 * them (home feed, leaderboard, same-foot people, brand fit, rewards and withdrawals). Kept in memory.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class Measurements {

    static final int FREE = 10;
    static final int SIMPLE = 11;
    static final int EXCLUSIVE = 12;
    /** The inviter's share of an invited user's paid order. */
    static final double REWARD_SHARE = 0.1;
    /** report_status: 1 measuring, 2 report made, 4 failed. */
    static final String MEASURING = "1";
    static final String DONE = "2";

    /** The foot type codes the foot-type screen sends. */
    static final java.util.Map<String, String> FOOT_TYPES = new java.util.HashMap<>();

    static {
        FOOT_TYPES.put("10", "埃及脚");
        FOOT_TYPES.put("2", "罗马脚");
        FOOT_TYPES.put("14", "希腊脚");
        FOOT_TYPES.put("62", "方形脚");
    }

    private final ApiServer server;
    final List<JsonObject> measures = new ArrayList<>();
    final List<JsonObject> orders = new ArrayList<>();
    final List<JsonObject> withdrawals = new ArrayList<>();

    Measurements(ApiServer server) {
        this.server = server;
    }

    void register() {
        server.userRoutes.put("api/measure/start", r -> start(r, r.getInt("type", FREE), 0, ""));
        server.userRoutes.put("api/measure/start2", r -> start(r, r.getInt("type", FREE), r.getInt("order_type", 0), r.get("measure_id")));
        server.userRoutes.put("api/measure/end", this::end);
        server.userRoutes.put("api/measure/end_simple", this::end);
        server.userRoutes.put("api/measure/end_exclusive", this::end);
        server.userRoutes.put("api/measure/upload_image", r -> {
            JsonObject m = measure(r.user, r.get("measure_id"));
            List<String> urls = server.saveFiles(r);
            m.addProperty(r.get("feet").equals("2") ? "lateral_image_right" : "lateral_image_left", urls.isEmpty() ? "" : urls.get(0));
            // Its one caller, the side photo screen, goes on when the answer carries no data.
            return null;
        });
        server.userRoutes.put("api/measure/detail", r -> report(r.user, r.get("id")));
        server.userRoutes.put("api/user/report_one", r -> report(r.user, r.get("measure_id")));
        server.userRoutes.put("api/measure/set_show", r -> {
            JsonObject m = measure(r.user, r.get("id"));
            m.addProperty("show", "0".equals(str(m, "show")) ? "1" : "0");
            return "设置成功";
        });
        server.userRoutes.put("api/common/share", r -> {
            JsonObject m = measure(r.user, r.get("measure_id"));
            if ("0".equals(str(m, "show"))) {
                throw new ApiServer.Answer(ApiServer.FAIL, "报告未公开");
            }
            return m;
        });
        // The report list filters by the screen's choice: 0 all, 1 exclusive, 2 free.
        server.userRoutes.put("api/user/report", r -> {
            int filter = r.getInt("type", 0);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject m : of(r.user)) {
                int type = Integer.parseInt(str(m, "type"));
                if (filter == 0 || (filter == 1 && type == EXCLUSIVE) || (filter == 2 && type == 0)) {
                    // A list row names its tags by their titles.
                    JsonObject row = m.deepCopy();
                    JsonArray titles = new JsonArray();
                    for (JsonElement tag : m.getAsJsonArray("tag")) {
                        titles.add(str(tag.getAsJsonObject(), "title"));
                    }
                    row.add("tag", titles);
                    mine.add(row);
                }
            }
            return ApiServer.page(mine, r.getInt("page", 1), 10);
        });
        server.routes.put("api/index/fate", r -> fate(r.get("measure_id")));
        server.routes.put("api/common/brand", r -> brand(r.get("id")));
        server.userRoutes.put("api/measure/cost_2", r -> prices(r.user));
        server.userRoutes.put("api/measure/cost_3", r -> prices(r.user));
        server.userRoutes.put("api/measure/create_payment_info", r -> {
            JsonObject order = order(r.user, r.get("order_sn"));
            if (!"0".equals(str(order, "status"))) {
                throw new ApiServer.Answer(ApiServer.FAIL, "订单状态不能支付");
            }
            order.addProperty("pay_type", r.get("pay_type"));
            JsonObject pay = new JsonObject();
            if ("1".equals(r.get("pay_type"))) {
                // The app-pay fields are fixed text plus a random nonce, with no real prepay id or
                // signature, so unlike a real payment server's answer they cannot open a WeChat
                // Pay payment; only the order's pay_type is recorded, and its status stays 0.
                JsonObject wx = new JsonObject();
                wx.addProperty("appid", "wx-stand-in");
                wx.addProperty("noncestr", Long.toHexString(server.random.nextLong()));
                wx.addProperty("partnerid", "partner-stand-in");
                wx.addProperty("prepayid", "prepay-" + str(order, "order_sn"));
                wx.addProperty("sign", "unsigned");
                wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                pay.add("payment_info", wx);
            } else {
                pay.addProperty("payment_info", "order_sn=" + str(order, "order_sn") + "&total_amount=" + str(order, "price"));
            }
            return pay;
        });
        // The order tabs ask by stage: 1 not yet measured (unpaid 0 or paid 1), 2 finished, 3 cancelled (-1) or refunded (4).
        server.userRoutes.put("api/order/index", r -> {
            int status = r.getInt("status", -1);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject o : ApiServer.filter(orders, "uid", r.user.id)) {
                int s = Integer.parseInt(str(o, "status"));
                if (status < 0 || s == status || (status == 1 && s == 0) || (status == 3 && (s == -1 || s == 4))) {
                    mine.add(o);
                }
            }
            return ApiServer.page(mine, r.getInt("page", 1), 10);
        });
        server.userRoutes.put("api/order/detail", r -> orderById(r.user, r.getInt("id", 0)));
        server.userRoutes.put("api/order/check_order", r -> {
            JsonObject order = order(r.user, r.get("order_sn"));
            JsonObject status = new JsonObject();
            status.addProperty("order_sn", str(order, "order_sn"));
            status.addProperty("status", str(order, "status"));
            return status;
        });
        server.userRoutes.put("api/order/cancel", r -> {
            JsonObject order = orderById(r.user, r.getInt("id", 0));
            if (!"0".equals(str(order, "status"))) {
                throw new ApiServer.Answer(ApiServer.FAIL, "只有待支付的订单可以取消");
            }
            order.addProperty("status", "-1");
            order.addProperty("cancel_time", ApiServer.now());
            return "取消成功";
        });
        server.userRoutes.put("api/order/refund", r -> {
            JsonObject order = order(r.user, r.get("order_sn"));
            if (!"1".equals(str(order, "status"))) {
                throw new ApiServer.Answer(ApiServer.FAIL, "该订单不能退款");
            }
            order.addProperty("status", "4");
            order.addProperty("refund_info", r.get("refund_info"));
            return "退款申请已提交";
        });
        // Rewards dated within the asked days (yyyy-MM-dd, or the calendar's yyyy-M-d); today's sum and the balance.
        server.userRoutes.put("/api/user/award", r -> {
            SimpleDateFormat days = new SimpleDateFormat("yyyy-MM-dd");
            Date start = days.parse(r.get("start_time"));
            Date end = days.parse(r.get("end_time"));
            String today = ApiServer.now().substring(0, 10);
            List<JsonObject> shown = new ArrayList<>();
            long todayCents = 0;
            for (JsonObject reward : rewards(r.user)) {
                Date day = days.parse(str(reward, "createtime"));
                if (!day.before(start) && !day.after(end)) {
                    shown.add(reward);
                }
                if (str(reward, "createtime").startsWith(today)) {
                    todayCents += cents(str(reward, "amount"));
                }
            }
            JsonObject result = ApiServer.page(shown, r.getInt("page", 1), 10);
            String balance = yuan(balance(r.user));
            result.addProperty("total_amount", balance);
            result.addProperty("totay_amount", yuan(todayCents));
            result.addProperty("withdraw", balance);
            return result;
        });
        server.userRoutes.put("/api/user/withdraw", r -> {
            List<JsonObject> mine = ApiServer.filter(withdrawals, "uid", r.user.id);
            JsonObject result = ApiServer.page(mine, r.getInt("page", 1), 10);
            result.addProperty("total_amount", yuan(balance(r.user)));
            result.addProperty("withdraw", yuan(withdrawn(r.user)));
            result.addProperty("total_num", String.valueOf(mine.size()));
            return result;
        });
        server.userRoutes.put("/api/user/withdraw_apply", r -> {
            double amount;
            try {
                amount = Double.parseDouble(r.get("amount"));
            } catch (NumberFormatException e) {
                throw new ApiServer.Answer(ApiServer.FAIL, "金额不正确");
            }
            if (amount <= 0 || Math.round(amount * 100) > balance(r.user)) {
                throw new ApiServer.Answer(ApiServer.FAIL, "可提现金额不足");
            }
            JsonObject w = new JsonObject();
            w.addProperty("id", server.ids.incrementAndGet());
            w.addProperty("uid", r.user.id);
            w.addProperty("amount", String.format("%.2f", amount));
            w.addProperty("platform", r.getInt("platform", 2));
            w.addProperty("account", r.get("account"));
            w.addProperty("status", "1");
            w.addProperty("createtime", ApiServer.now());
            w.addProperty("remark", "");
            synchronized (withdrawals) {
                withdrawals.add(0, w);
            }
            return "提现申请已提交";
        });
    }

    /**
     * The user's rewards: for each paid or finished order of a user it invited, the inviter's share of the price.
     */
    List<JsonObject> rewards(ApiServer.User inviter) {
        List<JsonObject> rewards = new ArrayList<>();
        synchronized (orders) {
            for (JsonObject o : orders) {
                if (inviter.invited.contains(o.get("uid").getAsInt()) && paid(o)) {
                    JsonObject reward = new JsonObject();
                    reward.addProperty("id", o.get("id").getAsInt());
                    reward.addProperty("amount", yuan(Math.round(cents(str(o, "price")) * REWARD_SHARE)));
                    reward.addProperty("createtime", str(o, "create_time"));
                    reward.addProperty("remark", "好友订单" + str(o, "order_sn") + "的奖励");
                    rewards.add(reward);
                }
            }
        }
        return rewards;
    }

    /** Rewards less withdrawals, in cents. */
    long balance(ApiServer.User user) {
        long cents = 0;
        for (JsonObject reward : rewards(user)) {
            cents += cents(str(reward, "amount"));
        }
        return cents - withdrawn(user);
    }

    /** The user's withdrawals, in cents. */
    long withdrawn(ApiServer.User user) {
        long cents = 0;
        for (JsonObject w : ApiServer.filter(withdrawals, "uid", user.id)) {
            cents += cents(str(w, "amount"));
        }
        return cents;
    }

    static long cents(String yuan) {
        return Math.round(Double.parseDouble(yuan) * 100);
    }

    static String yuan(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    /** Each size table with only the size that fits the foot: the first as long as it, else the largest. */
    JsonArray sizesFor(float length) throws IOException {
        JsonArray tables = ApiServer.data("sizes.json").getAsJsonArray();
        for (JsonElement table : tables) {
            JsonArray items = table.getAsJsonObject().getAsJsonArray("sizeItems");
            JsonElement fit = items.get(items.size() - 1);
            for (JsonElement item : items) {
                if (item.getAsJsonObject().get("footLength").getAsFloat() >= length) {
                    fit = item;
                    break;
                }
            }
            JsonArray one = new JsonArray();
            one.add(fit);
            table.getAsJsonObject().add("sizeItems", one);
        }
        return tables;
    }

    JsonObject tag(int type, String title, String remark) {
        JsonObject tag = new JsonObject();
        tag.addProperty("id", server.ids.incrementAndGet());
        tag.addProperty("type", type);
        tag.addProperty("title", title);
        tag.addProperty("remark", remark);
        tag.addProperty("status", "1");
        tag.addProperty("createtime", ApiServer.now());
        return tag;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    List<JsonObject> of(ApiServer.User user) {
        return ApiServer.filter(measures, "uid", user.id);
    }

    JsonObject measure(ApiServer.User user, String id) throws ApiServer.Answer {
        for (JsonObject m : of(user)) {
            if (str(m, "id").equals(id)) {
                return m;
            }
        }
        throw new ApiServer.Answer(ApiServer.FAIL, "报告不存在");
    }

    /** A report to read: any user's finished one, or the user's own. */
    JsonObject report(ApiServer.User user, String id) throws ApiServer.Answer {
        JsonObject m = finished(id);
        return m != null ? m : measure(user, id);
    }

    /** Any user's finished measurement with the id, or null. */
    JsonObject finished(String id) {
        for (JsonObject m : done()) {
            if (str(m, "id").equals(id)) {
                return m;
            }
        }
        return null;
    }

    /** How many of the user's measurements of a type (0 free) were paid for or have their report. */
    int count(ApiServer.User user, int type) {
        int n = 0;
        for (JsonObject m : of(user)) {
            if (str(m, "type").equals(String.valueOf(type)) && (DONE.equals(str(m, "report_status")) || paid(str(m, "order_sn")))) {
                n++;
            }
        }
        return n;
    }

    boolean paid(String orderSn) {
        synchronized (orders) {
            for (JsonObject o : orders) {
                if (str(o, "order_sn").equals(orderSn) && paid(o)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** An order is paid (1) or finished (2). */
    static boolean paid(JsonObject order) {
        return "1".equals(str(order, "status")) || "2".equals(str(order, "status"));
    }

    JsonObject order(ApiServer.User user, String orderSn) throws ApiServer.Answer {
        for (JsonObject o : ApiServer.filter(orders, "uid", user.id)) {
            if (str(o, "order_sn").equals(orderSn)) {
                return o;
            }
        }
        throw new ApiServer.Answer(ApiServer.FAIL, "订单不存在");
    }

    JsonObject orderById(ApiServer.User user, int id) throws ApiServer.Answer {
        for (JsonObject o : ApiServer.filter(orders, "uid", user.id)) {
            if (o.get("id").getAsInt() == id) {
                return o;
            }
        }
        throw new ApiServer.Answer(ApiServer.FAIL, "订单不存在");
    }

    /** Prices of a simple and an exclusive measurement and of the two VIP plans. */
    JsonObject prices(ApiServer.User user) throws Exception {
        JsonObject p = ApiServer.data("prices.json").getAsJsonObject();
        p.add("measure_log", log(user));
        return p;
    }

    /**
     * Opens a measurement (or goes on with measure_id). A VIP user measures at once; anyone else first gets an
     * unpaid order at the price of what is asked (order_type: VIP plans, or the measurement type).
     */
    JsonObject start(ApiServer.Request r, int type, int orderType, String measureId) throws Exception {
        JsonObject m = null;
        if (!measureId.isEmpty()) {
            for (JsonObject existing : of(r.user)) {
                if (str(existing, "id").equals(measureId)) {
                    m = existing;
                }
            }
        }
        if (m == null) {
            m = new JsonObject();
            m.addProperty("id", String.valueOf(server.ids.incrementAndGet()));
            m.addProperty("uid", r.user.id);
            m.addProperty("user_id", String.valueOf(r.user.id));
            m.addProperty("type", String.valueOf(type == FREE ? 0 : type));
            m.addProperty("type_title", type == EXCLUSIVE ? "专属测量" : type == SIMPLE ? "简易测量" : "免费体验");
            m.addProperty("create_time", ApiServer.now());
            m.addProperty("report_status", MEASURING);
            m.addProperty("show", "1");
            m.addProperty("is_comment", "0");
            m.add("tag", new JsonArray());
            m.addProperty("nickname", r.user.nickname);
            m.addProperty("avatar", r.user.avatar);
            synchronized (measures) {
                measures.add(0, m);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("measure_id", str(m, "id"));
        JsonObject payment = new JsonObject();
        payment.addProperty("order_sn", "");
        payment.addProperty("payinfo", "");
        if (r.user.level != 10 && (type != FREE || orderType != 0)) {
            JsonObject prices = ApiServer.data("prices.json").getAsJsonObject();
            String price = orderType == 1 ? str(prices, "vip_seven_day_price") : orderType == 2 ? str(prices, "vip_no_limit_price")
                    : type == EXCLUSIVE ? str(prices, "once_exclusive_price") : str(prices, "once_simple_price");
            JsonObject order = new JsonObject();
            order.addProperty("id", server.ids.incrementAndGet());
            order.addProperty("uid", r.user.id);
            order.addProperty("order_sn", "SN" + System.currentTimeMillis() + server.ids.get());
            order.addProperty("measure_id", str(m, "id"));
            order.addProperty("price", price);
            order.addProperty("total_price", price);
            order.addProperty("status", "0");
            order.addProperty("order_type", orderType);
            order.addProperty("measure_type", type);
            order.addProperty("create_time", ApiServer.now());
            order.addProperty("report_status", MEASURING);
            order.addProperty("is_comment", "0");
            synchronized (orders) {
                orders.add(0, order);
            }
            m.addProperty("order_sn", str(order, "order_sn"));
            m.addProperty("price", price);
            payment.addProperty("order_sn", str(order, "order_sn"));
            payment.addProperty("payinfo", price);
        }
        answer.add("payment_info", payment);
        return answer;
    }

    /** Stores the foot (feet 1 left, 2 right) the app measured and makes the report from it. */
    String end(ApiServer.Request r) throws Exception {
        JsonObject m = measure(r.user, r.get("measure_id"));
        JsonObject info = r.get("info").isEmpty() ? new JsonObject() : JsonParser.parseString(r.get("info")).getAsJsonObject();
        String side = r.get("feet").equals("2") ? "right" : "left";
        float length = info.has("footLength") ? info.get("footLength").getAsFloat() : 0;
        if (length <= 0) {
            m.addProperty("report_status", "4");
            m.addProperty("report_error_msg", "没有测量结果");
            throw new ApiServer.Answer(ApiServer.FAIL, "没有测量结果");
        }
        m.addProperty("foot_length_" + side, String.format("%.1f", length));
        if (info.has("footWidth")) {
            m.addProperty("foot_width_" + side, String.format("%.1f", info.get("footWidth").getAsFloat()));
        }
        m.addProperty("footcode_" + side, footCode(length));
        m.addProperty("front_image_" + side, r.get("imgurl"));
        m.addProperty("measure_desc", r.get("measure_desc"));
        m.addProperty("gender", r.get("gender"));
        m.addProperty("age_range", r.get("age_range"));
        if (info.has("footWidth")) {
            float width = info.get("footWidth").getAsFloat();
            m.addProperty("foot_" + side + "_ratio", String.format("%.2f", width / length));
        }
        // The report's tags: its foot code (the app shows the code for the title "脚码"), both feet's sizes, for an
        // exclusive report the brand size that fits, and the foot type once it is given.
        JsonArray tags = new JsonArray();
        tags.add(tag(1, "脚码", "同脚码的人穿同样的鞋码"));
        tags.add(tag(2, "左右脚尺寸", "左右脚的长度和宽度"));
        if (Integer.parseInt(str(m, "type")) == EXCLUSIVE) {
            tags.add(tag(3, "合脚尺码", "按脚长推荐的鞋码"));
        }
        if (!r.get("foot_type").isEmpty()) {
            m.addProperty("foot_type", r.get("foot_type"));
        }
        if (m.has("foot_type")) {
            tags.add(tag(5, FOOT_TYPES.getOrDefault(str(m, "foot_type"), "标准脚"), "按脚型挑选鞋楦更合脚"));
        }
        m.add("tag", tags);
        String other = "foot_length_" + (side.equals("left") ? "right" : "left");
        float longer = Math.max(length, m.has(other) ? m.get(other).getAsFloat() : 0);
        if (Integer.parseInt(str(m, "type")) == EXCLUSIVE) {
            m.addProperty("title", "您的专属测量报告");
            m.add("size_brand", sizesFor(longer));
        }
        m.addProperty("report_status", DONE);
        m.addProperty("report_time", ApiServer.now());
        synchronized (orders) {
            for (JsonObject o : orders) {
                // A paid order whose measurement ends is finished, with its report made.
                if (str(o, "measure_id").equals(str(m, "id")) && "1".equals(str(o, "status"))) {
                    o.addProperty("status", "2");
                    o.addProperty("report_status", DONE);
                }
            }
        }
        m.add("size_normal", sizesFor(longer));
        m.add("brand_recommend", brand(str(m, "id")));
        int type = Integer.parseInt(str(m, "type"));
        server.message(r.user.id, type == 0 ? FREE : type, "报告已生成", "您的" + str(m, "type_title") + "报告已生成", str(m, "id"));
        return "测量完成";
    }

    /** The Chinese shoe size for a foot length in mm: the length rounded up to 5 mm. */
    static String footCode(float lengthMm) {
        return String.valueOf((int) (Math.ceil(lengthMm / 5.0) * 5));
    }

    void commented(ApiServer.User user, String measureId) {
        for (JsonObject m : of(user)) {
            if (str(m, "id").equals(measureId)) {
                m.addProperty("is_comment", "1");
            }
        }
        for (JsonObject o : ApiServer.filter(orders, "uid", user.id)) {
            if (str(o, "measure_id").equals(measureId)) {
                o.addProperty("is_comment", "1");
            }
        }
    }

    JsonObject logRow(JsonObject m) {
        JsonObject row = new JsonObject();
        row.addProperty("id", str(m, "id"));
        row.addProperty("type", str(m, "type"));
        row.addProperty("type_title", str(m, "type_title"));
        row.addProperty("pay_time", str(m, "create_time"));
        row.addProperty("create_time", str(m, "create_time"));
        return row;
    }

    /** The user's paid kinds of measurement, simple and exclusive, which the Mine tab shows and re-enters. */
    JsonArray log(ApiServer.User user) {
        JsonArray log = new JsonArray();
        for (JsonObject m : of(user)) {
            if (!"0".equals(str(m, "type"))) {
                log.add(logRow(m));
            }
        }
        return log;
    }

    List<JsonObject> done() {
        List<JsonObject> result = new ArrayList<>();
        synchronized (measures) {
            for (JsonObject m : measures) {
                if (DONE.equals(str(m, "report_status"))) {
                    result.add(m);
                }
            }
        }
        return result;
    }

    /** Other people whose foot code equals the given measurement's. */
    JsonObject fate(String measureId) {
        JsonObject m = finished(measureId);
        return ApiServer.page(m == null ? new ArrayList<>() : sameFoot(code(m), m.get("uid").getAsInt()), 1, 20);
    }

    /** Other users' measurements with the given foot code. */
    List<JsonObject> sameFoot(String code, int uid) {
        List<JsonObject> same = new ArrayList<>();
        for (JsonObject m : done()) {
            if (code(m).equals(code) && m.get("uid").getAsInt() != uid) {
                same.add(fateRow(m));
            }
        }
        return same;
    }

    /** The foot code of the left foot, or of the right one when only it was measured. */
    static String code(JsonObject m) {
        return str(m, "footcode_left").isEmpty() ? str(m, "footcode_right") : str(m, "footcode_left");
    }

    JsonObject fateRow(JsonObject m) {
        JsonObject row = new JsonObject();
        row.addProperty("id", str(m, "id"));
        row.addProperty("type", "0".equals(str(m, "type")) ? FREE : Integer.parseInt(str(m, "type")));
        row.addProperty("user_id", m.get("uid").getAsInt());
        row.addProperty("avatar", str(m, "avatar"));
        row.addProperty("nickname", str(m, "nickname"));
        return row;
    }

    /** Brands with shoes in the measured size, from data/brands.json. */
    JsonObject brand(String measureId) throws Exception {
        JsonObject result = new JsonObject();
        result.add("brand", ApiServer.data("brands.json"));
        JsonArray sizeList = new JsonArray();
        JsonObject m = finished(measureId);
        if (m != null) {
            JsonObject size = new JsonObject();
            size.addProperty("title", "中国码");
            size.addProperty("size", code(m));
            sizeList.add(size);
        }
        result.add("size_list", sizeList);
        return result;
    }

    /** Four groups by gender and size (boy or girl, big or small feet), longest feet first. */
    JsonObject leaderboard() {
        String[][] groups = {{"boy_big", "男士大脚榜"}, {"boy_small", "男士小脚榜"}, {"girl_big", "女士大脚榜"}, {"girl_small", "女士小脚榜"}};
        JsonObject board = new JsonObject();
        for (String[] g : groups) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : done()) {
                boolean girl = "2".equals(str(m, "gender"));
                if (girl == g[0].startsWith("girl")) {
                    rows.add(m);
                }
            }
            rows.sort((a, b) -> Float.compare(length(b), length(a)));
            if (g[0].endsWith("small")) {
                java.util.Collections.reverse(rows);
            }
            JsonArray list = new JsonArray();
            for (JsonObject m : rows) {
                JsonObject row = fateRow(m);
                row.addProperty("foot_length", String.valueOf(length(m)));
                row.addProperty("foot_width", str(m, "foot_width_left").isEmpty() ? str(m, "foot_width_right") : str(m, "foot_width_left"));
                row.addProperty("foot_code", code(m));
                row.addProperty("footcode_left", str(m, "footcode_left"));
                row.addProperty("footcode_right", str(m, "footcode_right"));
                row.addProperty("foot_length_left", str(m, "foot_length_left"));
                row.addProperty("foot_width_left", str(m, "foot_width_left"));
                list.add(row);
            }
            JsonObject group = new JsonObject();
            group.addProperty("title", g[1]);
            group.add("list", list);
            board.add(g[0], group);
        }
        return board;
    }

    static float length(JsonObject m) {
        String l = str(m, "foot_length_left").isEmpty() ? str(m, "foot_length_right") : str(m, "foot_length_left");
        return l.isEmpty() ? 0 : Float.parseFloat(l);
    }

    /** The home feed: banners and ads from data/home.json, then messages, same-foot people and the leaderboard. */
    JsonObject home(ApiServer.Request r) throws Exception {
        JsonObject home = ApiServer.data("home.json").getAsJsonObject();
        home.addProperty("message_count", r.user == null ? 0 : server.unread(r.user));
        JsonArray titles = new JsonArray();
        for (JsonObject m : r.user == null ? new ArrayList<JsonObject>() : server.messagesOf(r.user)) {
            JsonObject t = new JsonObject();
            t.addProperty("title", str(m, "title"));
            titles.add(t);
        }
        home.add("message", titles);
        JsonObject fate = new JsonObject();
        String code = null;
        for (JsonObject m : done()) {
            if (r.user != null && m.get("uid").getAsInt() == r.user.id) {
                code = code(m);
            }
        }
        List<JsonObject> people = code == null ? new ArrayList<>() : sameFoot(code, r.user.id);
        fate.addProperty("total", people.size());
        fate.add("list", ApiServer.page(people, 1, 10).get("list"));
        fate.addProperty("fast_measure", r.user != null && !of(r.user).isEmpty() ? "1" : "0");
        home.add("fate_list", fate);
        home.addProperty("fast_measure", str(fate, "fast_measure"));
        home.add("top_list", leaderboard());
        return home;
    }
}
