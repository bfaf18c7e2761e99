/*
 * A stand-in for the two railway web servers that the app calls and that can't be had here: the timetable server
 * (twtraffic.tra.gov.tw) and the booking server (railway.hinet.net). It is a Dispatcher for okhttp3's
 * MockWebServer; start() points the JVM's http.proxyHost and http.proxyPort at it, so the app's own URLs reach it.
 * Its answers are computed from the small timetable in timetable.txt beside it, and from the bookings made on it.
 */
package railway;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class RailwayServer extends Dispatcher {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    private static final String ORDER_PAGE = "order_kind1";
    private static final Pattern SESSION = Pattern.compile("JSESSIONID=([^;]+)");
    // The captcha's digits, each 3 wide and 5 high, row by row
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> names = new HashMap<>();
    private final Map<String, Integer> km = new HashMap<>();
    private final Map<String, Double> fares = new HashMap<>();
    private final List<Train> trains = new ArrayList<>();
    private volatile boolean stopped;
    private final Random random = new Random();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, Integer> seatsLeft = new HashMap<>();
    private final Map<String, Integer> ticketsOfIdOnDay = new HashMap<>();
    private final Map<String, Booking> bookings = new HashMap<>();
    private String lastCaptcha;

    private record Booking(String trainDay, String idDay, int count) {
    }

    private static class Train {
        String type;
        String number;
        String line;
        int seats;
        String weekdays;
        boolean handicapped;
        String note;
        final LinkedHashMap<String, Integer> stops = new LinkedHashMap<>();

        // Runs on that day, stopping at from and later at to
        boolean runs(String from, String to, LocalDate date) {
            List<String> codes = new ArrayList<>(stops.keySet());
            return weekdays.contains(String.valueOf(date.getDayOfWeek().getValue()))
                    && codes.contains(from) && codes.indexOf(to) > codes.indexOf(from);
        }
    }

    public RailwayServer() throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                RailwayServer.class.getResourceAsStream("timetable.txt"), StandardCharsets.UTF_8))) {
            for (String row; (row = in.readLine()) != null; ) {
                String[] f = row.trim().split("\\s+");
                if (f[0].equals("S")) {
                    names.put(f[1], f[2]);
                    km.put(f[1], Integer.parseInt(f[3]));
                } else if (f[0].equals("F")) {
                    fares.put(f[1], Double.parseDouble(f[2]));
                } else if (f[0].equals("T")) {
                    Train t = new Train();
                    t.type = f[1];
                    t.number = f[2];
                    t.line = f[3];
                    t.seats = Integer.parseInt(f[4]);
                    t.weekdays = f[5];
                    t.handicapped = f[6].equals("Y");
                    t.note = f[7].equals("-") ? "" : f[7];
                    for (int i = 8; i < f.length; i++) {
                        t.stops.put(f[i].substring(0, 4), minutes(f[i].substring(5).replace(":", "")));
                    }
                    trains.add(t);
                }
            }
        }
    }

    /** Brings the server up on a free loopback port and sends the JVM's HTTP traffic to it. */
    public void start() throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getLoopbackAddress(), 0);
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /** Stops the server. MockWebServer calls it too, once it has stopped. */
    @Override
    public void shutdown() {
        if (!stopped) {
            stopped = true;
            try {
                server.shutdown();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** The last captcha code drawn, as a user reads it off the screen. */
    public synchronized String lastCaptcha() {
        return lastCaptcha;
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        // Sent to a proxy, the request line holds the whole URL
        HttpUrl url = HttpUrl.get(request.getRequestLine().split(" ")[1]);
        Matcher cookie = SESSION.matcher(String.valueOf(request.getHeader("Cookie")));
        String session = cookie.find() ? cookie.group(1) : "";
        try {
            switch (url.host() + url.encodedPath()) {
                case "twtraffic.tra.gov.tw/twrail/SearchResult.aspx":
                    return html(searchResult(url));
                case "railway.hinet.net/check_ctno1.jsp":
                    return openSession();
                case "railway.hinet.net/ImageOut.jsp":
                    return captchas.containsKey(session) ? captcha(session) : new MockResponse().setResponseCode(403);
                case "railway.hinet.net/" + ORDER_PAGE + ".jsp":
                    return html(order(url, captchas.get(session)));
                case "railway.hinet.net/ccancel_rt.jsp":
                    return html(cancel(url.queryParameter("personId"), url.queryParameter("orderCode")));
                default:
                    return new MockResponse().setResponseCode(404);
            }
        } catch (RuntimeException | IOException e) {
            return new MockResponse().setResponseCode(400);
        }
    }

    // The trains that stop at fromstation and later at tostation, leaving within fromtime..totime on searchdate
    private String searchResult(HttpUrl url) {
        String date = url.queryParameter("searchdate");
        String from = url.queryParameter("fromstation");
        String to = url.queryParameter("tostation");
        int start = minutes(url.queryParameter("fromtime"));
        int end = minutes(url.queryParameter("totime"));
        LocalDate day = LocalDate.parse(date, DATE);
        List<Train> found = new ArrayList<>();
        for (Train t : trains) {
            if (t.runs(from, to, day) && t.stops.get(from) >= start && t.stops.get(from) <= end) {
                found.add(t);
            }
        }
        found.sort(Comparator.comparing(t -> t.stops.get(from)));
        StringBuilder html = new StringBuilder("<table><tr class=\"Grid_Row\"><th>車種</th><th>車次</th><th>經由</th>"
                + "<th>起訖站</th><th>開車時間</th><th>到達時間</th><th>行駛時間</th><th>備註</th><th>票價</th><th>訂票</th></tr>");
        for (Train t : found) {
            List<String> codes = new ArrayList<>(t.stops.keySet());
            int departure = t.stops.get(from);
            int arrival = t.stops.get(to);
            html.append(String.format("<tr class=\"Grid_Row\"><td>%s</td><td>%s</td><td>%s</td><td>%s→%s</td><td>%s</td>"
                            + "<td>%s</td><td>%d小時%02d分</td><td>%s%s<span id=\"Comment\">%s</span></td><td>%d</td><td>%s</td></tr>",
                    t.type, t.number, t.line, names.get(codes.get(0)), names.get(codes.get(codes.size() - 1)),
                    clock(departure), clock(arrival), (arrival - departure) / 60, (arrival - departure) % 60,
                    t.weekdays.length() == 7 ? "<span id=\"everyday\">每日</span>" : "",
                    t.handicapped ? "<span id=\"handicapped\">身障</span>" : "", t.note,
                    Math.round(Math.abs(km.get(to) - km.get(from)) * fares.get(t.type)),
                    t.type.equals("區間") ? "" : "<a id=\"TicketingLink\" href=\"http://railway.hinet.net/check_ctno1.jsp?from_station="
                            + from + "&amp;to_station=" + to + "&amp;getin_date=" + date + "&amp;train_no=" + t.number + "\">訂票</a>"));
        }
        return html.append("</table>").toString();
    }

    // A booking session: its cookies, with the load balancer's, and the page whose form sends the order
    private MockResponse openSession() {
        String session = Long.toHexString(random.nextLong());
        captchas.put(session, "");
        return html("<form name=\"ctno1\" action=\"" + ORDER_PAGE + ".jsp\" method=\"get\"></form>")
                .addHeader("Set-Cookie", "JSESSIONID=" + session + "; Path=/")
                .addHeader("Set-Cookie", "NSC_BQQMF_railway=" + Long.toHexString(random.nextLong()) + ";path=/;httponly");
    }

    // A PNG of a fresh code for the session
    private MockResponse captcha(String session) throws IOException {
        String code = String.format("%05d", random.nextInt(100000));
        captchas.put(session, code);
        lastCaptcha = code;
        int scale = 6;
        BufferedImage image = new BufferedImage(code.length() * 4 * scale + scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        for (int i = 0; i < code.length(); i++) {
            String digit = DIGITS[code.charAt(i) - '0'];
            for (int cell = 0; cell < 15; cell++) {
                if (digit.charAt(cell) == '1') {
                    g.fillRect((i * 4 + 1 + cell % 3) * scale, (1 + cell / 3) * scale, scale, scale);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
    }

    // Checks the order in the order the server answers for, then books it
    private String order(HttpUrl url, String captcha) {
        String pid = url.queryParameter("person_id");
        String from = url.queryParameter("from_station");
        String to = url.queryParameter("to_station");
        String number = url.queryParameter("train_no");
        int count = Integer.parseInt(url.queryParameter("order_qty_str"));
        if (captcha == null || captcha.isEmpty() || !captcha.equals(url.queryParameter("randInput"))) {
            return "驗證失敗";
        }
        if (!nationalId(pid)) {
            return "身分證字號錯誤";
        }
        LocalDate date = LocalDate.parse(url.queryParameter("getin_date").substring(0, 10), DATE);
        if (date.isBefore(LocalDate.now()) || date.isAfter(LocalDate.now().plusDays(14))) {
            return "訂票日期錯誤";
        }
        Train train = trains.stream().filter(t -> t.number.equals(number)).findFirst().orElse(null);
        if (train == null || !train.runs(from, to, date)) {
            return "起到站錯誤";
        }
        String idDay = pid + " " + date;
        String trainDay = number + " " + date;
        if (ticketsOfIdOnDay.getOrDefault(idDay, 0) + count > 6) {
            return "本乘車日您已訂票";
        }
        int left = seatsLeft.getOrDefault(trainDay, train.seats);
        if (left < count) {
            return "車票已訂完";
        }
        seatsLeft.put(trainDay, left - count);
        ticketsOfIdOnDay.merge(idDay, count, Integer::sum);
        String orderCode;
        do {
            orderCode = String.format("%06d", random.nextInt(1000000));
        } while (bookings.containsKey(pid + " " + orderCode));
        bookings.put(pid + " " + orderCode, new Booking(trainDay, idDay, count));
        return "<p>訂票成功</p><p><span>身分證字號：</span><span>" + pid + "</span></p>"
                + "<p><span>電腦代碼：</span><span id='spanOrderCode' class='hv1 red02 text_14p bold01'>" + orderCode + "</span></p>"
                + "<p>車次：" + number + " " + train.type + " " + count + "張</p>"
                + "<p>乘車時間：" + date.format(DATE) + " " + clock(train.stops.get(from)) + "→" + clock(train.stops.get(to)) + "</p>"
                + "<p>起站：" + names.get(from) + " 到站：" + names.get(to) + "</p>"
                + "<p>請於發車前取票，逾時未取者訂票失效</p>";
    }

    // A letter and nine digits: the letter's number and the digits, weighted, add up to a multiple of ten
    private static boolean nationalId(String id) {
        if (id == null || !id.matches("[A-Z][12][0-9]{8}")) {
            return false;
        }
        int letter = "ABCDEFGHJKLMNPQRSTUVXYWZIO".indexOf(id.charAt(0)) + 10;
        int sum = letter / 10 + letter % 10 * 9 + id.charAt(9) - '0';
        for (int i = 1; i < 9; i++) {
            sum += (id.charAt(i) - '0') * (9 - i);
        }
        return sum % 10 == 0;
    }

    // Cancels a live booking and gives its seats back
    private String cancel(String pid, String orderCode) {
        Booking booking = bookings.remove(pid + " " + orderCode);
        if (booking == null) {
            return "查無此訂票紀錄，取消失敗";
        }
        seatsLeft.merge(booking.trainDay(), booking.count(), Integer::sum);
        ticketsOfIdOnDay.merge(booking.idDay(), -booking.count(), Integer::sum);
        return "您的車票取消成功".codePoints().mapToObj(c -> "&#" + c + ";").collect(Collectors.joining());
    }

    // HHmm, with fewer digits before ten o'clock, as minutes of the day
    private static int minutes(String hhmm) {
        int value = Integer.parseInt(hhmm);
        if (hhmm.length() > 4 || value / 100 > 23 || value % 100 > 59) {
            throw new IllegalArgumentException("not a time: " + hhmm);
        }
        return value / 100 * 60 + value % 100;
    }

    private static String clock(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    private static MockResponse html(String body) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=UTF-8")
                .setBody("<html><body>" + body + "</body></html>");
    }
}
