/*
 * A stand-in for the two railway web servers that the app calls and that can't be had here: the timetable server
 * (twtraffic.tra.gov.tw) and the booking server (railway.hinet.net). It is a Dispatcher for okhttp3's
 * MockWebServer; start() points the JVM's http.proxyHost and http.proxyPort at it, so the app's own URLs reach it.
 * Its answers are computed from the small timetable in timetable.txt beside it.
 */
package railway;

import java.io.BufferedReader;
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

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class RailwayServer extends Dispatcher {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd");

    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> names = new HashMap<>();
    private final Map<String, Integer> km = new HashMap<>();
    private final Map<String, Double> fares = new HashMap<>();
    private final List<Train> trains = new ArrayList<>();
    private volatile boolean stopped;

    private static class Train {
        String type;
        String number;
        String line;
        int seats;
        String weekdays;
        boolean handicapped;
        String note;
        final LinkedHashMap<String, Integer> stops = new LinkedHashMap<>();

        boolean runs(String from, String to) {
            List<String> codes = new ArrayList<>(stops.keySet());
            return codes.contains(from) && codes.indexOf(to) > codes.indexOf(from);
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

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        // Sent to a proxy, the request line holds the whole URL
        HttpUrl url = HttpUrl.get(request.getRequestLine().split(" ")[1]);
        try {
            if ((url.host() + url.encodedPath()).equals("twtraffic.tra.gov.tw/twrail/SearchResult.aspx")) {
                return html(searchResult(url));
            }
        } catch (RuntimeException e) {
            return new MockResponse().setResponseCode(400);
        }
        return new MockResponse().setResponseCode(404);
    }

    // The trains that stop at fromstation and later at tostation, leaving within fromtime..totime on searchdate
    private String searchResult(HttpUrl url) {
        String date = url.queryParameter("searchdate");
        String from = url.queryParameter("fromstation");
        String to = url.queryParameter("tostation");
        int start = minutes(url.queryParameter("fromtime"));
        int end = minutes(url.queryParameter("totime"));
        String weekday = String.valueOf(LocalDate.parse(date, DATE).getDayOfWeek().getValue());
        List<Train> found = new ArrayList<>();
        for (Train t : trains) {
            if (t.runs(from, to) && t.weekdays.contains(weekday) && t.stops.get(from) >= start && t.stops.get(from) <= end) {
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
