/*
 * Stand-in for the retailer backend (the real one commands customers' phones, so it is not
 * rebuilt here). A small HTTP server on 127.0.0.1 that keeps its data in memory, seeded with one
 * retailer account, its points, banners, top-ups, financers and customers with devices in every
 * state, and answers every PostService call from that data and from what the app sends.
 * Run alone: java -cp <test class path> standin.Backend [port]
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class Backend {

    public static class Account {
        public String account_id = "101", mobile = "9876543210", password = "retailer123", fullname = "Asha Mobiles",
                auth_token = "a1b2c3d4e5", mpin = "", email = "asha.mobiles@example.com", company_name = "Asha Mobiles Pvt Ltd",
                address = "12 Market Road", city = "Pune", state = "Maharashtra", distributor_name = "Western Distributors";
    }

    public static class Device {
        public String id, brand, model, imei_slot1, imei_slot2, serial_number, lock_status = "0",
                sim_provider1, sim_number1, sim_provider2, sim_number2, sim_date;
        public transient boolean simChanged;
    }

    public static class Emi {
        public String id, emi_amount, emi_date, status = "0", payment_date, payment_mode, schedule_lock_status = "0";
    }

    public static class Customer {
        public String id, fullname, mobile, email, imei_slot, imei_slot2, serial_number = "", app_type = "0", status = "0",
                created_date, registration_no, signature_pic = "", product_price, down_payment, financer_name, balance_amt,
                month, interest_rate, total_emi_amt, emi_amount, emi_date, schedule_lock_status = "0", notes = "";
        public List<Device> device = new ArrayList<>();
        public transient List<Emi> emis = new ArrayList<>();
        public transient boolean appleEnrolled;
        public transient byte[] signature;
    }

    public static class Alert {
        public final String deviceId, amount;

        Alert(String deviceId, String amount) {
            this.deviceId = deviceId;
            this.amount = amount;
        }
    }

    public static class Advertisement {
        public final String title;
        public final byte[] image;

        Advertisement(String title, byte[] image) {
            this.title = title;
            this.image = image;
        }
    }

    /** Reply body: response, message, status and data, as the app's *Post classes read them. */
    static class Reply {
        String response, message, status;
        Object data;
    }

    public final Account account = new Account();
    public final List<Customer> customers = new ArrayList<>();
    public final List<Alert> alerts = new ArrayList<>();
    public final List<Advertisement> advertisements = new ArrayList<>();
    public final List<String> financers = new ArrayList<>(List.of("Bajaj Finance", "HDB Financial", "Home Credit"));
    public int latestVersion = 27;
    public String wallet_point = "1500";
    public String banner_image = "Banner_01.png";
    public final List<String> card_images = new ArrayList<>(List.of("Card_00.png", "Card_01.png", "Card_02.png", "Card_03.png"));
    private final List<Map<String, String>> topUps = new ArrayList<>();
    private final Map<String, Function<Map<String, Object>, Reply>> calls = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer server;
    private int nextId = 1;

    public Backend() {
        seed();
        calls.put("retailerLogin", this::login);
        calls.put("setRetailerMpin", this::setMpin);
        calls.put("getRetailerAccountBalance", this::balance);
        calls.put("advertisement_show", this::banner);
        calls.put("customerRegistrationByKegen", f -> register(f, null));
        calls.put("customerRegistrationByKegenUpdate", f -> register(f, customer(f)));
        calls.put("send_schedule_lock_command_to_emi", f -> schedule(f, "1"));
        calls.put("send_schedule_unlock_command_to_emi", f -> schedule(f, "0"));
        calls.put("customer", this::notes);
        calls.put("get_emi_details", this::emiDetails);
        calls.put("update_emi_status", this::payEmi);
        calls.put("send_emialert", this::emiAlert);
        calls.put("getRetailerTransaction", f -> success("Top-up history", topUps));
        calls.put("micromdm/check_enrollment", this::checkEnrollment);
        calls.put("getCustomerList", this::customerList);
        calls.put("getEmiDueList", this::emiDueList);
        calls.put("getSimChangeList", f -> success("SIM change list", filter(c -> !c.device.isEmpty() && c.device.get(0).simChanged)));
        calls.put("multipleLockUnlock", this::lockUnlock);
        calls.put("getFinancerList", f -> success("Financer list", financers.stream()
                .map(n -> Map.of("financer_name", n)).collect(Collectors.toList())));
        calls.put("updateCustomerEmiDetails", this::updatePlan);
        calls.put("getEnrollmentQRCode", this::qrCode);
        calls.put("getRetailerProfile", f -> success("Retailer profile", List.of(account)));
        calls.put("uploadCustomerSignature", this::signature);
        calls.put("sendAdvertisement", this::advertisement);
    }

    // ---------------------------------------------------------------- seed data

    private void seed() {
        LocalDate today = LocalDate.now();
        for (int i = 1; i <= 3; i++) {
            Map<String, String> t = new LinkedHashMap<>();
            t.put("transaction_number", "TXN" + (1000 + i));
            t.put("transfer_from", "Western Distributors");
            t.put("transfer_to", account.fullname);
            t.put("points", String.valueOf(i * 10));
            t.put("date", today.minusDays(i * 7L).toString());
            topUps.add(t);
        }
        add("Ravi Kumar", "9000000001", "0", "0", null, 0);
        Customer priya = add("Priya Sharma", "9000000002", "1", "0", "1", 2);
        add("Amit Verma", "9000000003", "1", "1", "0", 1).serial_number = "SN-AMIT-0003";
        add("Sunita Devi", "9000000004", "2", "0", "0", 1);
        add("Karan Mehta", "9000000005", "3", "0", "0", 1);
        Customer neha = add("Neha Gupta", "9000000006", "0", "2", null, 0);
        neha.serial_number = "F2LXK0ABCD12";
        neha.appleEnrolled = true;
        Customer vikram = add("Vikram Singh", "9000000007", "1", "0", "1", 3);
        add("Meena Iyer", "9000000008", "1", "0", "0", 0);
        for (Customer c : List.of(priya, vikram)) {
            Device d = c.device.get(0);
            d.simChanged = true;
            d.sim_provider1 = "Jio";
            d.sim_number1 = "70000" + c.mobile.substring(5);
            d.sim_date = today.minusDays(3).toString();
        }
    }

    /** A customer; with a lock status it has an installed device and an EMI plan with paid instalments. */
    private Customer add(String name, String mobile, String status, String appType, String lockStatus, int paid) {
        Customer c = new Customer();
        c.id = String.valueOf(nextId++);
        c.fullname = name;
        c.mobile = mobile;
        c.email = name.toLowerCase().replace(' ', '.') + "@example.com";
        c.imei_slot = "35" + mobile + "01";
        c.imei_slot2 = "35" + mobile + "02";
        c.app_type = appType;
        c.status = status;
        c.created_date = LocalDate.now().minusMonths(2).toString();
        c.registration_no = "REG" + (1000 + Integer.parseInt(c.id));
        customers.add(c);
        if (lockStatus != null) {
            Device d = new Device();
            d.id = "D" + c.id;
            d.brand = "Samsung";
            d.model = "Galaxy A" + (10 + Integer.parseInt(c.id));
            d.imei_slot1 = c.imei_slot;
            d.imei_slot2 = c.imei_slot2;
            d.lock_status = lockStatus;
            c.device.add(d);
            plan(c, "18000", "3000", financers.get(0), "6", "12", LocalDate.now().minusMonths(paid).plusDays(5).toString());
            for (int i = 0; i < paid; i++) {
                Emi e = c.emis.get(i);
                e.status = "1";
                e.payment_mode = "CASH";
                e.payment_date = e.emi_date;
            }
        }
        return c;
    }

    /**
     * Flat interest on the balance, shared equally over the months, one instalment a month. The
     * instalments that remain keep their status, payment date and mode.
     */
    private void plan(Customer c, String price, String down, String financer, String months, String rate, String firstDate) {
        BigDecimal balance = new BigDecimal(price).subtract(new BigDecimal(down));
        BigDecimal total = balance.add(balance.multiply(new BigDecimal(rate)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));
        int n = Integer.parseInt(months);
        BigDecimal emi = total.divide(BigDecimal.valueOf(n), 2, RoundingMode.HALF_UP);
        c.product_price = price;
        c.down_payment = down;
        c.financer_name = financer;
        c.month = months;
        c.interest_rate = rate;
        c.balance_amt = plain(balance);
        c.total_emi_amt = plain(total);
        c.emi_amount = plain(emi);
        List<Emi> old = new ArrayList<>(c.emis);
        c.emis.clear();
        LocalDate date = LocalDate.parse(firstDate);
        for (int i = 0; i < n; i++) {
            Emi e = new Emi();
            e.id = c.id + "-" + (i + 1);
            e.emi_amount = c.emi_amount;
            e.emi_date = date.plusMonths(i).toString();
            if (i < old.size()) {
                e.status = old.get(i).status;
                e.payment_date = old.get(i).payment_date;
                e.payment_mode = old.get(i).payment_mode;
            }
            c.emis.add(e);
        }
        c.emi_date = c.emis.get(0).emi_date;
    }

    private static String plain(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    // ---------------------------------------------------------------- calls

    private Reply login(Map<String, Object> f) {
        if (!account.mobile.equals(f.get("mobile")) || !account.password.equals(f.get("password"))) {
            return failure("Invalid mobile number or password", "400");
        }
        Map<String, String> data = new LinkedHashMap<>();
        data.put("account_id", account.account_id);
        data.put("auth_token", account.auth_token);
        data.put("fullname", account.fullname);
        data.put("mobile", account.mobile);
        return success("Login successful", List.of(data));
    }

    private Reply setMpin(Map<String, Object> f) {
        String mpin = (String) f.get("mpin");
        if (mpin == null || !mpin.matches("\\d{4}")) return failure("MPIN must be 4 digits", "400");
        account.mpin = mpin;
        return success("MPIN set successfully", null);
    }

    private Reply balance(Map<String, Object> f) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("url", root() + "download/keygen.apk");
        b.put("latestVersion", latestVersion);
        b.put("wallet_point", wallet_point);
        b.put("product1_point", String.valueOf(40 - count(c -> "0".equals(c.app_type))));
        b.put("product2_point", String.valueOf(20 - count(c -> "1".equals(c.app_type))));
        b.put("product1", "DPC");
        b.put("product2", "Link");
        b.put("product3", "Apple");
        b.put("inactive", String.valueOf(count(c -> c.status.equals("0"))));
        b.put("install", String.valueOf(count(c -> c.status.equals("1"))));
        b.put("punonlock", String.valueOf(count(c -> installedWithLock(c, "1"))));
        b.put("punonregister", String.valueOf(count(c -> installedWithLock(c, "0"))));
        b.put("deactive", String.valueOf(count(c -> c.status.equals("2"))));
        b.put("uninstall", String.valueOf(count(c -> c.status.equals("3"))));
        return success("Balance", List.of(b));
    }

    private Reply banner(Map<String, Object> f) {
        Map<String, String> b = new LinkedHashMap<>();
        b.put("banner_image", banner_image);
        for (int i = 0; i < card_images.size(); i++) b.put("card_image_" + i, card_images.get(i));
        return success("Advertisement", List.of(b));
    }

    private Reply register(Map<String, Object> f, Customer existing) {
        Customer c = existing;
        if (c == null) {
            c = new Customer();
            c.id = String.valueOf(nextId++);
            c.created_date = LocalDate.now().toString();
            c.registration_no = "REG" + (1000 + Integer.parseInt(c.id));
            customers.add(c);
        }
        c.fullname = (String) f.get("fullname");
        c.email = (String) f.get("email");
        c.mobile = (String) f.get("mobile");
        c.imei_slot = (String) f.get("imei_slot");
        c.imei_slot2 = (String) f.get("imei_slot2");
        c.app_type = (String) f.get("app_type");
        c.serial_number = (String) f.get("serial_number");
        return success(existing == null ? "Customer added successfully" : "Customer updated successfully",
                List.of(Map.of("customer_id", c.id)));
    }

    private Reply schedule(Map<String, Object> f, String state) {
        Customer c = customer(f);
        if (c == null || c.emis.isEmpty()) return failure("EMI details not found", "400");
        String emiId = (String) f.get("emi_id");
        if (emiId == null || emiId.isEmpty()) {
            c.schedule_lock_status = state;
        } else {
            Emi e = c.emis.stream().filter(x -> x.id.equals(emiId)).findFirst().orElse(null);
            if (e == null) return failure("EMI not found", "400");
            e.schedule_lock_status = state;
        }
        return success(state.equals("1") ? "Schedule lock added" : "Schedule lock removed", null);
    }

    private Reply notes(Map<String, Object> f) {
        Customer c = customer(f);
        if (c == null) return failure("Customer not found", "400");
        c.notes = (String) f.get("notes");
        return success("Notes updated", null);
    }

    private Reply emiDetails(Map<String, Object> f) {
        Customer c = customer(f);
        if (c == null || c.emis.isEmpty()) return failure("EMI details not found", "400");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("financer_name", c.financer_name);
        r.put("product_price", c.product_price);
        r.put("down_payment", c.down_payment);
        r.put("balance_amt", c.balance_amt);
        r.put("month", c.month);
        r.put("interest_rate", c.interest_rate);
        r.put("total_emi_amt", c.total_emi_amt);
        r.put("emi_amount", c.emi_amount);
        r.put("schedule_lock_status", c.schedule_lock_status);
        r.put("notes", c.notes);
        r.put("emidetails", c.emis);
        return success("EMI details", List.of(r));
    }

    private Reply payEmi(Map<String, Object> f) {
        Customer c = customer(f);
        Emi e = c == null ? null : c.emis.stream().filter(x -> x.id.equals(f.get("emi_id"))).findFirst().orElse(null);
        if (e == null) return failure("EMI not found", "400");
        if (e.status.equals("1")) return failure("EMI already paid", "400");
        e.status = "1";
        e.payment_mode = (String) f.get("payment_mode");
        e.payment_date = LocalDate.now().toString();
        return success("EMI marked paid by " + e.payment_mode, null);
    }

    private Reply emiAlert(Map<String, Object> f) {
        String deviceId = (String) f.get("device_id");
        Customer c = customers.stream().filter(x -> x.device.stream().anyMatch(d -> d.id.equals(deviceId))).findFirst().orElse(null);
        if (c == null) return failure("Device not found", "400");
        alerts.add(new Alert(deviceId, (String) f.get("emi_amount")));
        return success("EMI alert sent to " + c.fullname, null);
    }

    private Reply checkEnrollment(Map<String, Object> f) {
        String serial = (String) f.get("serial_number");
        Customer c = customers.stream().filter(x -> x.serial_number.equals(serial) && x.app_type.equals("2")).findFirst().orElse(null);
        if (c == null) return failure("No Apple device with serial number " + serial, "400");
        if (!c.appleEnrolled) return failure("Device " + serial + " is not enrolled yet", "400");
        c.status = "1";
        if (c.device.isEmpty()) {
            Device d = new Device();
            d.id = "D" + c.id;
            d.brand = "Apple";
            d.model = "iPhone";
            d.serial_number = serial;
            c.device.add(d);
        }
        return success("Device " + serial + " is enrolled", null);
    }

    private Reply customerList(Map<String, Object> f) {
        String index = (String) f.get("index"), lockindex = (String) f.get("lockindex");
        if (index != null && !index.isEmpty()) return success("Customer list", filter(c -> c.status.equals(index)));
        if (lockindex != null && !lockindex.isEmpty()) return success("Customer list", filter(c -> installedWithLock(c, lockindex)));
        return success("Customer list", customers);
    }

    /** Customers with a device and an unpaid instalment, emi_date set to the first unpaid one. */
    private Reply emiDueList(Map<String, Object> f) {
        List<Customer> due = new ArrayList<>();
        for (Customer c : customers) {
            if (c.device.isEmpty()) continue;
            c.emis.stream().filter(e -> e.status.equals("0")).findFirst().ifPresent(e -> {
                c.emi_date = e.emi_date;
                due.add(c);
            });
        }
        return success("EMI due list", due);
    }

    private Reply lockUnlock(Map<String, Object> f) {
        List<String> ids = Arrays.asList(((String) f.getOrDefault("device_ids", "")).split(","));
        String state = "lock".equals(f.get("action")) ? "1" : "0";
        int n = 0;
        for (Customer c : customers) {
            for (Device d : c.device) {
                if (ids.contains(d.id)) {
                    d.lock_status = state;
                    n++;
                }
            }
        }
        if (n == 0) return failure("No device selected", "400");
        return success(n + (state.equals("1") ? " device(s) locked" : " device(s) unlocked"), null);
    }

    private Reply updatePlan(Map<String, Object> f) {
        Customer c = customer(f);
        if (c == null) return failure("Customer not found", "400");
        plan(c, (String) f.get("product_price"), (String) f.get("down_payment"), (String) f.get("financer_name"),
                (String) f.get("month"), (String) f.get("interest_rate"), (String) f.get("emi_date"));
        return success("EMI details updated", null);
    }

    private Reply qrCode(Map<String, Object> f) {
        Customer c = customer(f);
        if (c == null) return failure("Customer not found", "400");
        Map<String, String> payload = new LinkedHashMap<>();
        payload.put("customer_id", c.id);
        payload.put("imei", c.imei_slot);
        payload.put("imei2", c.imei_slot2);
        payload.put("app_type", c.app_type);
        payload.put("server", root());
        return success("QR code", List.of(Map.of("payload", gson.toJson(payload))));
    }

    private Reply signature(Map<String, Object> f) {
        Customer c = customer(f);
        if (c == null || !(f.get("signature") instanceof byte[])) return failure("Signature not saved", "400");
        c.signature = (byte[]) f.get("signature");
        c.signature_pic = "signature_" + c.id + ".png";
        return success("Signature saved", null);
    }

    private Reply advertisement(Map<String, Object> f) {
        if (!(f.get("image") instanceof byte[]) || f.get("title") == null) return failure("Title and image are required", "400");
        advertisements.add(new Advertisement((String) f.get("title"), (byte[]) f.get("image")));
        long devices = customers.stream().filter(c -> c.status.equals("1") && !c.device.isEmpty()).count();
        return success("Advertisement sent to " + devices + " devices", null);
    }

    // ---------------------------------------------------------------- helpers

    public Customer customer(String id) {
        return customers.stream().filter(c -> c.id.equals(id)).findFirst().orElse(null);
    }

    private Customer customer(Map<String, Object> f) {
        return customer((String) f.get("customer_id"));
    }

    private static boolean installedWithLock(Customer c, String lock) {
        return c.status.equals("1") && !c.device.isEmpty() && lock.equals(c.device.get(0).lock_status);
    }

    private List<Customer> filter(java.util.function.Predicate<Customer> p) {
        return customers.stream().filter(p).collect(Collectors.toList());
    }

    private long count(java.util.function.Predicate<Customer> p) {
        return customers.stream().filter(p).count();
    }

    private static Reply success(String message, Object data) {
        Reply r = new Reply();
        r.response = "success";
        r.message = message;
        r.status = "100";
        r.data = data;
        return r;
    }

    private static Reply failure(String message, String status) {
        Reply r = new Reply();
        r.response = "failure";
        r.message = message;
        r.status = status;
        return r;
    }

    /** The account id must be the seeded one and, where the call carries it, so must the token. */
    private Reply checkSession(Map<String, Object> f) {
        if (!account.account_id.equals(f.get("account_id"))) return failure("Account not found", "200");
        if (f.containsKey("auth_token") && !account.auth_token.equals(f.get("auth_token"))) {
            return failure("Session expired, please login again", "200");
        }
        return null;
    }

    // ---------------------------------------------------------------- HTTP

    public Backend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The server root, with a trailing slash, for keygen.base_url. */
    public String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = exchange.getRequestBody().readAllBytes();
        Function<Map<String, Object>, Reply> call = calls.get(path);
        if (!"POST".equals(exchange.getRequestMethod()) || call == null) {
            send(exchange, 404, "text/plain", ("No call " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, Object> fields = type != null && type.startsWith("multipart/") ? multipart(body, type) : form(body);
        Reply reply = path.equals("retailerLogin") ? null : checkSession(fields);
        if (reply == null) reply = call.apply(fields);
        send(exchange, 200, "application/json", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> form(byte[] body) {
        Map<String, Object> fields = new HashMap<>();
        String text = new String(body, StandardCharsets.UTF_8);
        if (text.isEmpty()) return fields;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** Text parts become strings, file parts (those with a filename) byte arrays. */
    private static Map<String, Object> multipart(byte[] body, String type) {
        Map<String, Object> fields = new HashMap<>();
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            fields.put(name.group(1), headers.contains("filename=") ? bytes : new String(bytes, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in at " + backend.root() + " (retailer " + backend.account.mobile
                + " / " + backend.account.password + ")");
    }
}
