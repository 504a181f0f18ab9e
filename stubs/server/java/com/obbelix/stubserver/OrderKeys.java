// Stand-in for the app's backend: the stub server's keys for orders and their payment.
package com.obbelix.stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.obbelix.stubserver.StubServer.FAILED;
import static com.obbelix.stubserver.StubServer.NOT_LOGGED_IN;

/**
 * The [orders] section holds orders (order_id; a record with parent is a part of a combined
 * order), instalment plans (bank) and the order_is_open switch (setting); payments (payment) are
 * added by payment_order. Nothing here takes
 * money: payment_order records an unpaid payment and answers what the app's pay handler needs to
 * go on; an order stays unpaid.
 */
public final class OrderKeys {
    private final StubServer server;
    /** Unpaid orders can be paid until pay_seconds after the server started. */
    private final long startMillis = System.currentTimeMillis();

    private OrderKeys(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        OrderKeys k = new OrderKeys(server);
        AppKeys pages = new AppKeys(server);
        server.key("order_list", k::list);
        server.key("order_detail", k::detail);
        server.key("order_is_open", k::isOpen);
        server.key("order_ist_info", k::instalments);
        server.key("payment_order", k::pay);
        server.key("get_contract_url", k::contractUrl);
        server.key("get_pay_success_url", c -> c.ok(Json.obj("url", c.base() + "pay_success")));
        for (String page : List.of("pay_agreement", "stu_management", "pay_success", "contract")) {
            server.key(page, c -> pages.page(c, page));
        }
    }

    /** The payments payment_order recorded so far, oldest first: order_id, type, ist_bank, ped_count, paid. */
    public static List<Map<String, String>> payments(StubServer server) {
        List<Map<String, String>> payments = server.data.all("orders");
        payments.removeIf(r -> !r.containsKey("payment"));
        return payments;
    }

    /** The user's orders (not their parts), the newest first. */
    private List<Map<String, String>> ordersOf(Map<String, String> user) {
        List<Map<String, String>> orders = new ArrayList<>();
        for (Map<String, String> r : server.data.all("orders")) {
            if (r.containsKey("order_id") && !r.containsKey("parent") && !r.containsKey("payment")
                    && user.get("uid").equals(r.get("uid"))) orders.add(r);
        }
        orders.sort((a, b) -> b.getOrDefault("create_time", "").compareTo(a.getOrDefault("create_time", "")));
        return orders;
    }

    private Map<String, String> orderOf(Map<String, String> user, String orderId) {
        for (Map<String, String> order : ordersOf(user)) {
            if (order.get("order_id").equals(orderId)) return order;
        }
        return null;
    }

    /** Epoch seconds until which an unpaid order can be paid. */
    private long deadline(Map<String, String> order) {
        return (startMillis / 1000) + Data.num(order, "pay_seconds", 0);
    }

    private long secondsLeft(Map<String, String> order) {
        return Math.max(0, deadline(order) - System.currentTimeMillis() / 1000);
    }

    /** 0 unpaid, 1 paid, 4 closed; an unpaid order whose time ran out is closed. */
    private long status(Map<String, String> order) {
        long status = Data.num(order, "status", 0);
        return status == 0 && secondsLeft(order) == 0 ? 4 : status;
    }

    private static List<String> remarks(Map<String, String> r) {
        String remark = r.getOrDefault("remark", "");
        return remark.isEmpty() ? List.of() : Arrays.asList(remark.split(","));
    }

    /** The parts of a combined order (type 5), each as both beans read them. */
    private List<Object> parts(Map<String, String> order) {
        List<Object> parts = new ArrayList<>();
        for (Map<String, String> r : server.data.all("orders")) {
            if (order.get("order_id").equals(r.get("parent"))) {
                parts.add(Json.obj("order_id", r.get("order_id"), "title", r.getOrDefault("title", ""),
                        "amount", r.getOrDefault("amount", "0"), "original_amount", r.getOrDefault("original_amount", "0"),
                        "unit_price", r.getOrDefault("unit_price", "0"), "period", Data.num(r, "period", 0),
                        "remark", remarks(r)));
            }
        }
        return parts;
    }

    /** cur_page (from 1), limit → a page of the session user's orders; surplus_time is the deadline (epoch seconds). */
    Call.Answer list(Call c) {
        Map<String, String> user = c.user();
        if (user == null) return c.fail(NOT_LOGGED_IN, "not logged in");
        List<Map<String, String>> orders = ordersOf(user);
        int page = (int) Math.max(1, Data.num(c.params, "cur_page", 1));
        int limit = (int) Math.max(1, Data.num(c.params, "limit", 10));
        List<Object> items = new ArrayList<>();
        for (Map<String, String> o : orders.subList(Math.min(orders.size(), (page - 1) * limit), Math.min(orders.size(), page * limit))) {
            List<Object> parts = parts(o);
            items.add(Json.obj("order_id", o.get("order_id"), "title", o.getOrDefault("title", ""), "type", Data.num(o, "type", 0),
                    "status", status(o), "amount", o.getOrDefault("amount", "0"), "amount_payment", o.getOrDefault("amount", "0"),
                    "original_amount", o.getOrDefault("original_amount", "0"), "period", Data.num(o, "period", 0),
                    "subject", Data.num(o, "subject", 0), "create_time", o.getOrDefault("create_time", ""),
                    "surplus_time", deadline(o), "is_little_order", parts.isEmpty() ? 0 : 1, "little_orders", parts,
                    "remark", o.getOrDefault("remark", "")));
        }
        return c.ok(Json.obj("curPage", page, "pageSize", limit, "totalSize", orders.size(),
                "pageNum", (orders.size() + limit - 1) / limit, "list", items));
    }

    /** order_id → the order; surplus_time is the seconds left to pay it. */
    Call.Answer detail(Call c) {
        Map<String, String> user = c.user();
        if (user == null) return c.fail(NOT_LOGGED_IN, "not logged in");
        Map<String, String> o = orderOf(user, c.param("order_id"));
        if (o == null) return c.fail(FAILED, "no such order");
        long status = status(o);
        return c.ok(Json.obj("order_id", o.get("order_id"), "uid", Data.num(o, "uid", 0), "title", o.getOrDefault("title", ""),
                "type", Data.num(o, "type", 0), "status", status, "amount", o.getOrDefault("amount", "0"),
                "amount_payment", o.getOrDefault("amount", "0"), "original_amount", o.getOrDefault("original_amount", "0"),
                "unit_price", o.getOrDefault("unit_price", "0"), "period", Data.num(o, "period", 0),
                "subject", Data.num(o, "subject", 0), "create_time", o.getOrDefault("create_time", ""),
                "pay_time", o.getOrDefault("pay_time", ""), "pay_type", Data.num(o, "pay_type", 0),
                "contract_id", o.getOrDefault("contract_id", ""), "surplus_time", status == 0 ? secondsLeft(o) : 0,
                "remark", remarks(o), "little_orders", parts(o), "presented_goods", List.of()));
    }

    /** The switch of the setting record order_is_open (1 shows order numbers). */
    Call.Answer isOpen(Call c) {
        Map<String, String> setting = server.data.find("orders", "setting", "order_is_open");
        return c.ok(Json.obj("switch", setting == null ? 0 : Data.num(setting, "value", 0)));
    }

    /**
     * order_id → the plans of the banks the order offers (its ist field): per period count the
     * amount of one period and the fee (fee_percent of the order amount), in yuan.
     */
    Call.Answer instalments(Call c) {
        Map<String, String> user = c.user();
        if (user == null) return c.fail(NOT_LOGGED_IN, "not logged in");
        Map<String, String> o = orderOf(user, c.param("order_id"));
        if (o == null) return c.fail(FAILED, "no such order");
        double amount = Double.parseDouble(o.getOrDefault("amount", "0"));
        List<Object> banks = new ArrayList<>();
        for (String bank : o.getOrDefault("ist", "").split(",")) {
            Map<String, String> plan = server.data.find("orders", "bank", bank.strip());
            if (plan == null) continue;
            String[] periods = plan.get("periods").split(","), fees = plan.get("fee_percent").split(",");
            List<Object> info = new ArrayList<>();
            for (int i = 0; i < periods.length; i++) {
                int count = Integer.parseInt(periods[i].strip());
                double fee = amount * Double.parseDouble(fees[i].strip()) / 100;
                info.add(Json.obj("ped_count", count, "amount", Math.round((amount + fee) / count * 100) / 100.0,
                        "poundage", String.format(Locale.ROOT, "%.2f", fee)));
            }
            banks.add(Json.obj("bank", bank.strip(), "info", info));
        }
        return c.ok(banks);
    }

    /**
     * type (1 Alipay, 2 WeChat, 4 CMB, 5 instalments), pay_type_detail, order_id (an unpaid order
     * of the user), ist_bank and ped_count for instalments → an unpaid payment is recorded, and
     * payStr is what the app's handler of the type hands on.
     */
    Call.Answer pay(Call c) {
        Map<String, String> user = c.user();
        if (user == null) return c.fail(NOT_LOGGED_IN, "not logged in");
        Map<String, String> o = orderOf(user, c.param("order_id"));
        if (o == null) return c.fail(FAILED, "no such order");
        if (status(o) != 0) return c.fail(FAILED, "the order cannot be paid any more");
        String type = c.param("type");
        if (!List.of("1", "2", "4", "5").contains(type)) return c.fail(FAILED, "unknown payment type: " + type);
        if (type.equals("5") && (c.param("ist_bank").isEmpty() || Data.num(c.params, "ped_count", 0) <= 0)) {
            return c.fail(FAILED, "an instalment payment needs ist_bank and ped_count");
        }
        String payment = String.valueOf(server.data.nextId("orders", "payment", 1));
        Map<String, String> record = new LinkedHashMap<>();
        record.put("payment", payment);
        record.put("order_id", o.get("order_id"));
        record.put("uid", user.get("uid"));
        record.put("type", type);
        record.put("ist_bank", c.param("ist_bank"));
        record.put("ped_count", c.param("ped_count"));
        record.put("paid", "0");
        server.data.add("orders", record);
        Map<String, String> form = new LinkedHashMap<>();
        form.put("payment", payment);
        form.put("order_id", o.get("order_id"));
        form.put("amount", o.getOrDefault("amount", "0"));
        form.put("pay_type_detail", c.param("pay_type_detail"));
        if (!c.param("ist_bank").isEmpty()) {
            form.put("ist_bank", c.param("ist_bank"));
            form.put("ped_count", c.param("ped_count"));
        }
        StringBuilder payStr = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (payStr.length() > 0) payStr.append('&');
            payStr.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        if (type.equals("2")) {
            return c.ok(Json.obj("payStr", Json.obj("appId", "stand-in", "partnerId", "stand-in", "prepayId", "payment" + payment,
                    "nonceStr", server.hex(8), "timeStamp", System.currentTimeMillis() / 1000, "packageValue", "Sign=WXPay")));
        }
        // The instalment handler URL-decodes what it gets, so its form comes encoded once more.
        String text = type.equals("5") ? URLEncoder.encode(payStr.toString(), StandardCharsets.UTF_8) : payStr.toString();
        return c.ok(Json.obj("payStr", text));
    }

    /** contract_id of one of the user's orders → the address of its contract page. */
    Call.Answer contractUrl(Call c) {
        Map<String, String> user = c.user();
        if (user == null) return c.fail(NOT_LOGGED_IN, "not logged in");
        String id = c.param("contract_id");
        for (Map<String, String> o : ordersOf(user)) {
            if (!id.isEmpty() && id.equals(o.get("contract_id"))) {
                return c.ok(Json.obj("contractUrl", c.base() + "contract?contract_id=" + URLEncoder.encode(id, StandardCharsets.UTF_8)));
            }
        }
        return c.fail(FAILED, "no such contract");
    }
}
