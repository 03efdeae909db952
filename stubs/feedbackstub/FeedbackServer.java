/*
 * Stand-in for the jewellery store's feedback server (the real one can't be had here), so the app
 * com.telrorio.snsjfeedback can run end to end. JDK only (com.sun.net.httpserver); state in memory,
 * seeded from stubs/seed-data.txt. Serves on 127.0.0.1:
 *   POST /feedback_app/<script>.php  the app's server scripts (api/Api.java): form fields in, JSON out,
 *                                    every answer computed from the state and the request
 *   GET  /feedback_app/profile_images/<file>, /feedback_app/signature_images/<file>  uploaded pictures
 *   GET  /feedback_app/sms_outbox    every SMS "sent", [{"mobile","text"}] (each is also printed)
 *   GET  /store/apps/details?id=<pkg> store page: <div>Current Version</div><span>1.0.8</span>
 * Start: javac -d /tmp/stub stubs/feedbackstub/*.java && java -cp /tmp/stub feedbackstub.FeedbackServer
 *        [--port 8080] [--seed stubs/seed-data.txt] [--server-problem] [--min-version 1.0.0] [--store-version 1.0.8]
 * In a test: s = new FeedbackServer(0, null).start(); s.baseUrl(), s.storeUrl(), the setters, s.stop().
 */
package feedbackstub;

import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.time.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class FeedbackServer {
  public static final Path DEFAULT_SEED = Paths.get("stubs/seed-data.txt");
  /** get_enquiry_ratting's selection_id values (DbContract.ENQUIRY, DbContract.RATTING). */
  public static final String ENQUIRY = "1", RATTING = "2";
  private static final String BASE = "/feedback_app/", JSON = "application/json; charset=utf-8", TEXT = "text/plain; charset=utf-8";
  private static final String[] GENDER = {"", "Male", "Female", "Other"};

  private final int wantedPort;
  private HttpServer http;
  private volatile boolean serverProblem;
  private volatile String minVersion = "1.0.0", storeVersion = "1.0.8";

  static final class User { int id, age, gender; String type = "customer", name = "", email = "", mobile, password, address = "", city = "", phone = "", dob = "", anni = "", image = ""; }
  static final class Prod { int id, cat, price, qty, content, brand, design; String name, image, weight, hallmark, contentName, added; }
  static final class Rec { int id, item, user; String mobile, date; double points; }
  static final class Feedback { int id, cust; String date, variety, sales, overall, info, medium, suggestion, sign; List<Object> relatives = new ArrayList<>(); }
  static final class Log { int id, cust, point; String action, by, date, bill = ""; }
  /** A refused request: answered with error true (or status "0") and this message. */
  static final class Fail extends RuntimeException { static final long serialVersionUID = 1; Fail(String m) { super(m, null, false, false); } }

  // State, guarded by this.
  private String store = "", about = "";
  private final List<String> cities = new ArrayList<>();
  private final Map<Integer, String> brands = new HashMap<>(), designs = new HashMap<>();
  private final Map<Integer, String[]> cats = new LinkedHashMap<>();
  private final Map<Integer, Prod> prods = new LinkedHashMap<>();
  private final List<String[]> sections = new ArrayList<>();
  private final Map<Integer, User> users = new LinkedHashMap<>();
  private final List<Rec> wishes = new ArrayList<>(), quotes = new ArrayList<>(), enquiries = new ArrayList<>(), ratings = new ArrayList<>();
  private final List<Feedback> feedbacks = new ArrayList<>();
  private final List<Log> logs = new ArrayList<>();
  private final Map<String, String[]> otps = new HashMap<>();
  private final List<Map<String, Object>> outbox = new ArrayList<>();
  private final Map<String, byte[]> files = new HashMap<>();
  private final Random random = new java.security.SecureRandom();
  private int seq;

  /** Reads the seed (null = stubs/seed-data.txt in the working directory); port 0 = any free port. */
  public FeedbackServer(int port, Path seedFile) {
    wantedPort = port;
    Path seed = seedFile == null ? DEFAULT_SEED : seedFile;
    List<String> lines;
    try { lines = Files.readAllLines(seed, UTF_8); } catch (IOException e) { throw new UncheckedIOException("cannot read seed " + seed.toAbsolutePath(), e); }
    for (int n = 0; n < lines.size(); n++) {
      String line = lines.get(n).trim();
      if (line.isEmpty() || line.startsWith("#")) continue;
      try { seed(line.split("\\|", -1)); } catch (RuntimeException e) { throw new IllegalArgumentException(seed + ":" + (n + 1) + ": " + e.getMessage(), e); }
    }
  }

  private void seed(String[] f) {
    switch (f[0]) {
      case "store": store = f[1]; break;
      case "about": about = f[1]; break;
      case "city": cities.add(f[1]); break;
      case "brand": brands.put(num(f[1]), f[2]); break;
      case "design": designs.put(num(f[1]), f[2]); break;
      case "cat": cats.put(num(f[1]), new String[]{f[2], f[3]}); break;
      case "prod": {
        Prod p = new Prod();
        p.id = num(f[1]); p.cat = num(f[2]); p.name = f[3]; p.image = f[4]; p.price = num(f[5]); p.qty = num(f[6]); p.weight = f[7];
        p.hallmark = f[8]; p.content = num(f[9]); p.contentName = f[10]; p.brand = num(f[11]); p.design = num(f[12]); p.added = f[13];
        if (!cats.containsKey(p.cat) || !brands.containsKey(p.brand) || !designs.containsKey(p.design)) throw new IllegalArgumentException("unknown category, brand or design");
        prods.put(p.id, p);
        break;
      }
      case "section":
        for (String c : f[4].isEmpty() ? new String[0] : f[4].split(",")) if (!cats.containsKey(num(c))) throw new IllegalArgumentException("unknown category " + c);
        sections.add(new String[]{f[1], f[2], f[3], f[4]});
        break;
      case "user": {
        User u = new User();
        u.id = num(f[1]); u.type = f[2]; u.name = f[3]; u.mobile = f[4]; u.password = f[5]; u.email = f[6]; u.age = num(f[7]);
        u.gender = num(f[8]); u.address = f[9]; u.city = f[10]; u.phone = f[11]; u.dob = f[12]; u.anni = f[13]; u.image = f[14];
        users.put(u.id, u);
        break;
      }
      case "credit": log(user(f[1], "customer"), "credit", amountPoints(f[3]), f[4], user(f[5], "admin").name).bill = f[2]; break;
      case "debit": log(user(f[1], "customer"), "debit", num(f[2]), f[3], user(f[4], "admin").name); break;
      case "feedback": {
        Feedback b = new Feedback();
        b.id = ++seq; b.cust = user(f[1], "customer").id; b.date = f[2]; b.variety = f[3]; b.sales = f[4]; b.overall = f[5];
        b.info = f[6]; b.medium = f[7]; b.suggestion = f[8]; b.sign = f[9];
        for (String r : f[10].split(";")) {
          String[] nm = (r + ":").split(":");
          if (!r.isEmpty()) b.relatives.add(m("relative_name", nm[0], "relative_mobile", nm.length > 1 ? nm[1] : ""));
        }
        feedbacks.add(b);
        break;
      }
      case "wish": wishes.add(rec(prod(f[2]).id, user(f[1], null).id, "", f[3])); break;
      case "quote": quotes.add(rec(prod(f[2]).id, user(f[1], null).id, "", f[3])); break;
      case "enquiry": {
        User u = byMobile(f[1]);
        enquiries.add(rec(prod(f[2]).id, u == null ? 0 : u.id, f[1], f[3]));
        break;
      }
      case "rating": ratings.add(rec(prod(f[2]).id, user(f[1], null).id, "", f[4])); ratings.get(ratings.size() - 1).points = Double.parseDouble(f[3]); break;
      default: throw new IllegalArgumentException("unknown record " + f[0]);
    }
  }

  // ---- switches and lifecycle ----

  public void setServerProblem(boolean on) { serverProblem = on; }
  public void setMinVersion(String v) { version(v); minVersion = v; }
  public void setStoreVersion(String v) { storeVersion = v; }
  public int port() { return http.getAddress().getPort(); }
  public String baseUrl() { return "http://127.0.0.1:" + port() + BASE; }
  public String storeUrl() { return "http://127.0.0.1:" + port() + "/store/apps/details?id="; }
  /** A copy of the SMS outbox, oldest first: {"mobile","text"} per SMS. */
  public synchronized List<Map<String, Object>> smsOutbox() { return new ArrayList<>(outbox); }

  public synchronized FeedbackServer start() {
    try { http = HttpServer.create(new InetSocketAddress("127.0.0.1", wantedPort), 0); } catch (IOException e) { throw new UncheckedIOException(e); }
    http.setExecutor(Executors.newCachedThreadPool());
    http.createContext("/", this::serve);
    http.start();
    return this;
  }

  public synchronized void stop() {
    if (http != null) { http.stop(0); ((ExecutorService) http.getExecutor()).shutdownNow(); }
  }

  public static void main(String[] args) {
    Map<String, String> o = new HashMap<>(Map.of("--port", "8080", "--seed", DEFAULT_SEED.toString(), "--min-version", "1.0.0", "--store-version", "1.0.8"));
    for (int i = 0; i < args.length; i++) {
      if (!o.containsKey(args[i]) && !args[i].equals("--server-problem") || i + 1 == args.length && !args[i].equals("--server-problem")) {
        System.err.println("usage: FeedbackServer [--port N] [--seed PATH] [--server-problem] [--min-version V] [--store-version V]");
        System.exit(2);
      }
      o.put(args[i], args[i].equals("--server-problem") ? "on" : args[++i]);
    }
    FeedbackServer s = new FeedbackServer(Integer.parseInt(o.get("--port")), Paths.get(o.get("--seed")));
    s.setServerProblem(o.containsKey("--server-problem"));
    s.setMinVersion(o.get("--min-version"));
    s.setStoreVersion(o.get("--store-version"));
    System.out.println(s.start().baseUrl());
  }

  // ---- HTTP ----

  private void serve(HttpExchange ex) throws IOException {
    try {
      String path = ex.getRequestURI().getPath(), rest = path.startsWith(BASE) ? path.substring(BASE.length()) : "";
      Map<String, String> p = form(ex.getRequestURI().getRawQuery());
      byte[] b;
      if (path.equals("/store/apps/details") && !p.getOrDefault("id", "").isEmpty()) {
        String id = html(p.get("id"));
        send(ex, 200, "text/html; charset=utf-8", "<html><head><title>" + id + "</title></head><body><h1>" + id
            + "</h1><div>Current Version</div><span>" + html(storeVersion) + "</span></body></html>");
      } else if (rest.endsWith(".php")) {
        p.putAll(form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
        Object answer;
        synchronized (this) { answer = call(rest.substring(0, rest.length() - 4), p); }
        send(ex, answer == null ? 404 : 200, JSON, Json.write(answer == null ? m("error", true, "message", "Unknown script " + rest) : answer));
      } else if (rest.equals("sms_outbox")) {
        send(ex, 200, JSON, Json.write(smsOutbox()));
      } else if ((b = file(rest)) != null) {
        ex.getResponseHeaders().set("Content-Type", "image/jpeg");
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
      } else {
        send(ex, 404, TEXT, "Not found: " + path);
      }
    } catch (RuntimeException e) {
      e.printStackTrace();
      send(ex, 500, TEXT, String.valueOf(e));
    } finally {
      ex.close();
    }
  }

  private synchronized byte[] file(String name) { return files.get(name); }

  private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
    byte[] b = body.getBytes(UTF_8);
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(code, b.length);
    ex.getResponseBody().write(b);
  }

  private static Map<String, String> form(String s) {
    Map<String, String> p = new HashMap<>();
    if (s != null && !s.isEmpty()) for (String pair : s.split("&")) {
      int eq = pair.indexOf('=');
      p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
    }
    return p;
  }

  private static String html(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

  // ---- the scripts ----

  private Object call(String script, Map<String, String> p) {
    try {
      return run(script, p);
    } catch (Fail f) {
      String msg = f.getMessage();
      switch (script) {
        case "customer_register": return m("status", "0", "message", msg, "id", 0);
        case "send_suggestion_feedback": return m("status", "0", "message", msg, "number", "", "m_sms", "");
        case "get_redeem_point_log": return m("status_obj", m("status", "0"), "message", msg);
        case "add_wish_list": return m("error", true, "message", msg, "is_wished", false);
        case "get_is_force_update_app": return m("error", true, "message", msg, "is_force_update", false);
        case "get_feedback_info": case "get_feedback_suggestion": return m("error", true, "message", msg, "result", List.of());
        default: return m("error", true, "message", msg);
      }
    }
  }

  private Object run(String script, Map<String, String> p) {
    switch (script) {
      case "get_server_status": return m("is_server_problem", serverProblem);
      case "get_is_force_update_app": return m("is_force_update", Arrays.compare(version(req(p, "version_name")), version(minVersion)) < 0);
      case "get_gallery_product": {
        Map<String, Object> r = ok("Gallery");
        for (String[] s : sections) {
          List<Object> items = new ArrayList<>();
          for (String c : s[3].isEmpty() ? new String[0] : s[3].split(",")) {
            int id = num(c);
            items.add(m("id", id, "name", cats.get(id)[0], "pro_image", cats.get(id)[1], "product_price",
                prods.values().stream().filter(x -> x.cat == id).mapToInt(x -> x.price).min().orElse(0), "pro_type_id", num(s[1]), "pro_type_name", s[2]));
          }
          r.put(s[0], items);
        }
        return r;
      }
      case "get_about_us_data": return ok("About us", "about_us", m("about", about));
      case "get_category_wise_product": return products(p);
      case "add_wish_list": {
        Prod x = prod(req(p, "item_id"));
        User u = user(req(p, "user_id"), null);
        Rec w = find(wishes, u.id, x.id);
        if (w == null) wishes.add(rec(x.id, u.id, "", stamp(p))); else wishes.remove(w);
        return ok(x.name + (w == null ? " added to" : " removed from") + " your wish list", "is_wished", w == null);
      }
      case "ask_for_quote": {
        Prod x = prod(req(p, "item_id"));
        quotes.add(rec(x.id, user(req(p, "user_id"), null).id, "", stamp(p)));
        return ok("Your quote request for " + x.name + " has been sent");
      }
      case "add_enquiry": {
        Prod x = prod(req(p, "item_id"));
        String mob = mobile(req(p, "mobile"));
        User u = byMobile(mob);
        enquiries.add(rec(x.id, u == null ? 0 : u.id, mob, stamp(p)));
        return ok("Thank you! We will call you on " + mob + " about " + x.name);
      }
      case "add_product_ratting": {
        Prod x = prod(req(p, "item_id"));
        User u = user(req(p, "user_id"), null);
        double pts = dbl(req(p, "retting_point"));
        if (pts < 1 || pts > 5) throw new Fail("Rating must be from 1 to 5");
        Rec r = find(ratings, u.id, x.id);
        if (r == null) ratings.add(r = rec(x.id, u.id, "", ""));
        r.date = stamp(p);
        r.points = pts;
        return ok("Thank you for rating " + x.name);
      }
      case "get_wish_list": {
        User u = user(req(p, "userId"), null);
        return ok("Wish list", "wish_list", rows(wishes, u, "true".equalsIgnoreCase(p.get("isAdmin")), true));
      }
      case "get_quote_list": {
        User u = user(req(p, "userId"), null);
        return ok("Quote list", "quote_list", rows(quotes, u, u.type.equals("admin"), false));
      }
      case "get_enquiry_ratting": {
        String sel = req(p, "selection_id").trim();
        if (!sel.equals(ENQUIRY) && !sel.equals(RATTING)) throw new Fail("Unknown selection_id " + sel);
        List<Object> l = new ArrayList<>();
        for (Rec r : newest(sel.equals(ENQUIRY) ? enquiries : ratings)) {
          Prod x = prods.get(r.item);
          User u = users.get(r.user);
          l.add(m("id", r.id, "item_id", x.id, "item_name", x.name, "product_image_name", x.image, "user_id", r.user, "mobile",
              u == null ? r.mobile : u.mobile, "user_name", u == null ? "" : u.name, "ratting_point", r.points, "date", r.date));
        }
        return ok(sel.equals(ENQUIRY) ? "Enquiries" : "Ratings", "enquiry_ratting_list", l);
      }
      case "login": {
        User u = byMobile(req(p, "mobile").trim());
        if (u == null || u.password.isEmpty() || !u.password.equals(req(p, "password"))) throw new Fail("Wrong mobile number or password");
        return ok("Welcome " + u.name, "user", m("id", u.id, "name", u.name, "email", u.email, "mobile", u.mobile, "user_type", u.type));
      }
      case "get_city_list": {
        List<Object> l = new ArrayList<>();
        cities.stream().sorted(String.CASE_INSENSITIVE_ORDER).forEach(c -> l.add(m("city_name", c)));
        return ok("Cities", "cities", l);
      }
      case "customer_register": {
        String name = req(p, "name"), mob = mobile(req(p, "mobile"));
        User u = byMobile(mob);
        if (u != null && !u.type.equals("customer")) throw new Fail("This mobile number belongs to the store");
        User c = u == null ? newCustomer(mob) : u;
        fill(c, name, p);
        users.put(c.id, c);
        return m("status", "1", "message", u == null ? "Customer registered" : "Customer details updated", "id", c.id);
      }
      case "send_suggestion_feedback": {
        User u = user(req(p, "cust_id"), "customer");
        Feedback b = new Feedback();
        b.variety = rating(p, "variet_id"); b.sales = rating(p, "about_sales_id"); b.overall = rating(p, "overall_id");
        for (Map<?, ?> e : jsonList(p.getOrDefault("data", "[]"))) {
          String rn = Json.text(e.get("relative_name")).trim(), rm = Json.text(e.get("relative_mobile")).trim();
          if (!rn.isEmpty() || !rm.isEmpty()) b.relatives.add(m("relative_name", rn, "relative_mobile", rm));
        }
        b.id = ++seq; b.cust = u.id; b.date = stamp(p); b.suggestion = opt(p, "suggestion_text").trim();
        b.info = opt(p, "mInfoStr").trim(); b.medium = opt(p, "mInfoMediumStr").trim();
        b.sign = picture("signature_images/", opt(p, "img_name"), "sign" + b.id, opt(p, "image"));
        feedbacks.add(b);
        return m("status", "1", "message", "Thank you for your feedback", "number", u.mobile,
            "m_sms", "Dear " + u.name + ", thank you for your valuable feedback. We look forward to seeing you again at " + store + ".");
      }
      case "get_feedback_info": case "get_feedback_suggestion": {
        if (!"1".equals(req(p, "cust_id").trim())) throw new Fail("Unknown store id " + p.get("cust_id"));
        List<Feedback> l = new ArrayList<>(feedbacks);
        l.sort(Comparator.comparing((Feedback b) -> b.date).thenComparingInt(b -> b.id).reversed());
        List<Object> rows = new ArrayList<>();
        for (Feedback b : l) rows.add(feedbackRow(b));
        return script.equals("get_feedback_info") ? m("result", rows) : ok("Feedback", "result", rows);
      }
      case "get_user_detail": {
        User u = user(req(p, "userId"), null);
        return ok("User detail", "users", m("id", u.id, "name", u.name, "age", u.age, "gender_id", u.gender, "address", u.address, "city", u.city,
            "phone", u.phone, "mobile", u.mobile, "email", u.email, "dob", u.dob, "aniversary", u.anni, "profile_image_name", u.image));
      }
      case "update_customer_detail": {
        User u = user(req(p, "user_id"), null), other = byMobile(mobile(req(p, "mobile")));
        String name = req(p, "name");
        if (other != null && other != u) throw new Fail("Mobile number " + other.mobile + " belongs to another user");
        u.mobile = p.get("mobile").trim();
        fill(u, name, p);
        return ok("Your details have been updated");
      }
      case "create_point_by_bill_number": {
        User admin = user(req(p, "user_id"), "admin"), c = byMobile(mobile(req(p, "mobile")));
        String bill = req(p, "bill_number").trim();
        int pts = amountPoints(req(p, "amount"));
        for (Log l : logs) if (l.bill.equalsIgnoreCase(bill)) throw new Fail("Bill number " + bill + " has already been used");
        if (c != null && !c.type.equals("customer")) throw new Fail("This mobile number belongs to the store");
        String name = c == null ? req(p, "name").trim() : opt(p, "name").trim();
        if (c == null) users.put((c = newCustomer(p.get("mobile").trim())).id, c);
        if (c.name.isEmpty()) c.name = name;
        log(c, "credit", pts, stamp(p), admin.name).bill = bill;
        return ok(pts + " points added for " + c.name + " (bill " + bill + "), balance " + balance(c));
      }
      case "get_cust_point_list": {
        List<Object> l = new ArrayList<>();
        users.values().stream().filter(u -> u.type.equals("customer")).sorted(Comparator.comparing((User u) -> u.name.toLowerCase()))
            .forEach(u -> l.add(m("id", u.id, "user_id", u.id, "user_name", u.name, "user_mobile", u.mobile, "point", "" + balance(u))));
        return ok("Customer points", "cust_point_list", l);
      }
      case "get_redeem_point_log": {
        User u = user(req(p, "cust_id"), "customer");
        List<Object> l = new ArrayList<>();
        logs.stream().filter(x -> x.cust == u.id).sorted(Comparator.comparing((Log x) -> x.date).thenComparingInt(x -> x.id).reversed()).forEach(x ->
            l.add(m("id", "" + x.id, "cust_id", "" + x.cust, "action", x.action, "redeem_by", x.by, "log_date", x.date, "point", "" + x.point)));
        int bal = balance(u);
        return m("status_obj", m("status", "1"), "point_res", m("redeem_point", "" + bal, "point_slogan",
            u.name + ", you have " + bal + " points to redeem at " + store + ". Earn 1 point for every 100 you spend."), "result", l);
      }
      case "send_sms_for_point_redeem": {
        user(req(p, "userId"), null);
        int sent = 0;
        for (Map<?, ?> e : jsonList(req(p, "data"))) {
          String mob = Json.text(e.get("mobile")).trim();
          User c = byMobile(mob);
          if (!mob.matches("\\d{10}")) continue;
          sms(mob, "Dear " + (c != null ? c.name : Json.text(e.get("name"))) + ", you have " + (c != null ? "" + balance(c) : Json.text(e.get("point")))
              + " points at " + store + ". Visit us to redeem them.");
          sent++;
        }
        if (sent == 0) throw new Fail("No valid mobile number in data");
        return ok("SMS sent to " + sent + (sent == 1 ? " customer" : " customers"));
      }
      case "request_sms_otp": case "customer_verify_through_otp": {
        User admin = user(req(p, "user_id"), "admin"), c = byMobile(mobile(req(p, "mobile")));
        if (c == null || !c.type.equals("customer")) throw new Fail("No customer with mobile number " + p.get("mobile").trim());
        int pts = (int) dbl(req(p, "point")), bal = balance(c);
        if (pts <= 0 || pts != dbl(p.get("point"))) throw new Fail("point must be a whole number above 0");
        if (bal < pts) throw new Fail("Not enough points: " + c.name + " has " + bal);
        if (script.equals("request_sms_otp")) {
          String code = String.format("%06d", random.nextInt(1_000_000));
          otps.put(c.mobile, new String[]{code, "" + pts});
          sms(c.mobile, "Your one-time code to redeem " + pts + " points at " + store + " is " + code);
          return ok("A one-time code has been sent to " + c.mobile);
        }
        String[] want = otps.get(c.mobile);
        if (want == null) throw new Fail("No one-time code was requested for " + c.mobile);
        if (!want[0].equals(req(p, "otp").trim())) throw new Fail("Wrong OTP");
        if (!want[1].equals("" + pts)) throw new Fail("The code was sent for " + want[1] + " points, not " + pts);
        otps.remove(c.mobile);
        String date = stamp(p);
        log(c, "debit", pts, date, admin.name);
        return ok(pts + " points redeemed", "redeem_info", m("redeem_point", "" + pts, "left_point", "" + balance(c), "cust_name", c.name,
            "cust_mobile", c.mobile, "retailer_name", admin.name, "redeem_date", date));
      }
      default: return null;
    }
  }

  private Map<String, Object> products(Map<String, String> p) {
    int cat = id(req(p, "product_id"));
    if (!cats.containsKey(cat)) throw new Fail("Unknown category " + cat);
    String uid = opt(p, "user_id").trim(), type = opt(p, "filter_type_id").trim(), fid = opt(p, "filter_id").trim();
    User u = uid.isEmpty() ? null : user(uid, null);
    Predicate<Prod> keep = x -> true;
    if (!type.isEmpty()) {
      int f = id(req(p, "filter_id"));
      if (type.equals("1") && (f < 1 || f > 3) || type.equals("2") && !brands.containsKey(f) || type.equals("3") && !designs.containsKey(f))
        throw new Fail("Unknown filter_id " + fid);
      switch (type) {
        case "1": keep = f == 1 ? x -> x.price >= 500 && x.price <= 1000 : f == 2 ? x -> x.price > 1000 && x.price <= 2000 : x -> x.price > 20000; break;
        case "2": keep = x -> x.brand == f; break;
        case "3": keep = x -> x.design == f; break;
        default: throw new Fail("Unknown filter_type_id " + type);
      }
    }
    Comparator<Prod> order;
    switch (opt(p, "sort_id").trim()) {
      case "": order = Comparator.comparingInt(x -> x.id); break;
      case "1": order = Comparator.comparingLong((Prod x) -> -ratings.stream().filter(r -> r.item == x.id).count()).thenComparingInt(x -> x.id); break;
      case "2": order = Comparator.comparing((Prod x) -> x.added).thenComparingInt(x -> x.id).reversed(); break;
      case "3": order = Comparator.comparingInt(x -> -x.price); break;
      case "4": order = Comparator.comparingInt(x -> x.price); break;
      default: throw new Fail("Unknown sort_id " + p.get("sort_id"));
    }
    List<Object> l = new ArrayList<>();
    prods.values().stream().filter(x -> x.cat == cat).filter(keep).sorted(order).forEach(x -> {
      OptionalDouble mean = ratings.stream().filter(r -> r.item == x.id).mapToDouble(r -> r.points).average();
      l.add(m("id", x.id, "name", x.name, "pro_image", x.image, "quantity", x.qty, "weight", x.weight, "bis_hallmark", x.hallmark,
          "content_id", x.content, "content_name", x.contentName, "is_wished", u != null && find(wishes, u.id, x.id) != null,
          "ratting_point", mean.isPresent() ? Json.text(Math.round(mean.getAsDouble() * 10) / 10.0) : "",
          "product_price", x.price, "brand_id", x.brand, "design_id", x.design));
    });
    if (l.isEmpty()) throw new Fail("No product found");
    return ok(cats.get(cat)[0], "sub_product", l);
  }

  private List<Object> rows(List<Rec> recs, User u, boolean all, boolean wish) {
    List<Object> l = new ArrayList<>();
    for (Rec r : newest(recs)) {
      if (!all && r.user != u.id) continue;
      Prod x = prods.get(r.item);
      Map<String, Object> row = m("id", r.id, "item_id", x.id);
      if (wish) row.put("is_wished", true);
      row.putAll(m("item_name", x.name, "product_image_name", x.image, "user_id", r.user, "user_name", users.get(r.user).name, "date", r.date));
      l.add(row);
    }
    return l;
  }

  private Map<String, Object> feedbackRow(Feedback b) {
    User u = users.get(b.cust);
    return m("id", "" + b.id, "cust_id", "" + u.id, "cust_name", u.name, "cust_age", "" + u.age, "cust_pic", u.image, "gender", GENDER[u.gender],
        "cust_mobile", u.mobile, "cust_phone", u.phone, "cust_email", u.email, "dob", u.dob, "anni", u.anni, "address", u.address, "city", u.city,
        "variety_rating", b.variety, "sales_rating", b.sales, "overall_rating", b.overall, "suggestion", b.suggestion, "info_id", b.info,
        "info_medium_id", b.medium, "sign_name", b.sign, "date", b.date, "relatives", b.relatives);
  }

  // ---- helpers (called with the lock held) ----

  private void fill(User u, String name, Map<String, String> p) {
    int age = opt(p, "age").isBlank() ? 0 : id(p.get("age")), gender = opt(p, "gender_id").isBlank() ? 0 : id(p.get("gender_id"));
    if (gender < 0 || gender > 3) throw new Fail("gender_id must be 1, 2 or 3");
    String pic = picture("profile_images/", opt(p, "image_name"), "cust" + u.id, opt(p, "image"));
    u.name = name.trim(); u.age = age; u.gender = gender; u.address = opt(p, "address").trim(); u.city = opt(p, "city").trim();
    u.phone = opt(p, "phone").trim(); u.email = opt(p, "email").trim(); u.dob = opt(p, "dob").trim(); u.anni = opt(p, "aniversary").trim();
    if (!pic.isEmpty()) u.image = pic;
    if (!u.city.isEmpty() && cities.stream().noneMatch(u.city::equalsIgnoreCase)) cities.add(u.city);
  }

  /** Stores a Base64 picture as dir/name.jpg; answers the file name, "" when there is no picture. */
  private String picture(String dir, String name, String fallback, String base64) {
    if (base64.isBlank()) return "";
    String file = (name.isBlank() ? fallback : name.trim().replaceAll("[^A-Za-z0-9_.-]", "_")) + ".jpg";
    try { files.put(dir + file, Base64.getMimeDecoder().decode(base64)); } catch (IllegalArgumentException e) { throw new Fail("image is not Base64"); }
    return file;
  }

  private User newCustomer(String mobile) {
    User u = new User();
    u.id = users.keySet().stream().mapToInt(i -> i).max().orElse(0) + 1;
    u.mobile = u.password = mobile;
    return u;
  }

  private Log log(User c, String action, int point, String date, String by) {
    Log l = new Log();
    l.id = ++seq; l.cust = c.id; l.action = action; l.point = point; l.date = date; l.by = by;
    logs.add(l);
    return l;
  }

  private int balance(User c) { return logs.stream().filter(l -> l.cust == c.id).mapToInt(l -> l.action.equals("credit") ? l.point : -l.point).sum(); }

  private void sms(String mobile, String text) {
    outbox.add(m("mobile", mobile, "text", text));
    System.out.println("SMS to " + mobile + ": " + text);
  }

  private Rec rec(int item, int user, String mobile, String date) {
    Rec r = new Rec();
    r.id = ++seq; r.item = item; r.user = user; r.mobile = mobile; r.date = date;
    return r;
  }

  private static Rec find(List<Rec> l, int user, int item) {
    for (Rec r : l) if (r.user == user && r.item == item) return r;
    return null;
  }

  private static List<Rec> newest(List<Rec> l) {
    List<Rec> c = new ArrayList<>(l);
    c.sort(Comparator.comparing((Rec r) -> r.date).thenComparingInt(r -> r.id).reversed());
    return c;
  }

  private User byMobile(String mobile) {
    for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
    return null;
  }

  /** The user with that id; type "admin"/"customer" also checks the role, null takes either. */
  private User user(String id, String type) {
    User u = users.get(id(id));
    if (u == null || type != null && !u.type.equals(type))
      throw new Fail(u != null && type.equals("admin") ? "Only the store admin can do this" : "Unknown " + (type == null ? "user " : type + " ") + id);
    return u;
  }

  private Prod prod(String id) {
    Prod x = prods.get(id(id));
    if (x == null) throw new Fail("Unknown product " + id);
    return x;
  }

  private static String req(Map<String, String> p, String k) {
    String v = p.get(k);
    if (v == null || v.isBlank()) throw new Fail(k + " is required");
    return v;
  }

  private static String opt(Map<String, String> p, String k) { return p.getOrDefault(k, ""); }
  private static int num(String s) { return Integer.parseInt(s.trim()); }
  private static int id(String s) { return (int) whole(dbl(s), s); }
  private static long whole(double d, String s) { if (d != Math.rint(d)) throw new Fail("Not a whole number: " + s); return (long) d; }

  private static double dbl(String s) {
    try { return Double.parseDouble(s.trim()); } catch (NumberFormatException e) { throw new Fail("Not a number: " + s); }
  }

  /** 1 point for every 100 of the amount, rounded down. */
  private static int amountPoints(String amount) {
    double a = dbl(amount);
    if (!(a > 0)) throw new Fail("amount must be above 0");
    return (int) Math.floor(a / 100);
  }

  private static String rating(Map<String, String> p, String k) {
    String v = req(p, k).trim();
    if (!v.matches("[123]")) throw new Fail(k + " must be 1, 2 or 3");
    return v;
  }

  private static String mobile(String s) {
    if (!s.trim().matches("\\d{10}")) throw new Fail("Mobile number must have 10 digits");
    return s.trim();
  }

  private static List<Map<?, ?>> jsonList(String s) {
    List<Map<?, ?>> l = new ArrayList<>();
    try {
      for (Object o : (List<?>) Json.read(s)) l.add((Map<?, ?>) o);
    } catch (IllegalArgumentException | ClassCastException e) {
      throw new Fail("data must be a JSON array of objects");
    }
    return l;
  }

  /** The post_time the app sent ("HH:mm:ss" means today at that time), else now; as yyyy-MM-dd HH:mm:ss. */
  private static String stamp(Map<String, String> p) {
    String t = opt(p, "post_time").trim();
    if (t.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")) return t;
    return LocalDate.now() + " " + (t.matches("\\d\\d:\\d\\d:\\d\\d") ? t : String.format("%tT", LocalTime.now()));
  }

  /** "1.2" as {1, 2, 0, 0, 0, 0, 0, 0}, so that versions compare as int arrays. */
  private static int[] version(String v) {
    if (v == null || !v.trim().matches("\\d{1,9}(\\.\\d{1,9}){0,7}")) throw new Fail("Bad version " + v);
    return Arrays.copyOf(Arrays.stream(v.trim().split("\\.")).mapToInt(Integer::parseInt).toArray(), 8);
  }

  private static Map<String, Object> ok(String message, Object... kv) {
    Map<String, Object> r = m("error", false, "message", message);
    r.putAll(m(kv));
    return r;
  }

  private static Map<String, Object> m(Object... kv) {
    Map<String, Object> m = new LinkedHashMap<>();
    for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
    return m;
  }
}
