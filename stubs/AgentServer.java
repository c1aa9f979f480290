/*
 * Stand-in for the agent's web server, which is not rebuilt here: it serves the applet's page
 * (src/main/webapp) and target/lsinfo.jar, and the /CPMAGENT/*.CPM files the applet reads and
 * posts, keeping the load segment assignment in memory. Every request is logged on the console.
 * Start it from the project's root: java [-Dport=8080] stubs/AgentServer.java
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class AgentServer
{
    private static int numLoadSegments;
    private static String[] computerName;
    private static int[] segmentOfComputer;
    private static String weekInfo = "";

    public static void main(String[] args) throws IOException
    {
        // The assignment starts as in stubs/lsinfo.txt, in the lines GET LSINFO.CPM answers with.
        List<String> lines = Files.readAllLines(Path.of("stubs/lsinfo.txt"));
        numLoadSegments = Integer.parseInt(lines.get(0).trim());
        int numComputers = Integer.parseInt(lines.get(1).trim());
        computerName = new String[numComputers];
        segmentOfComputer = new int[numComputers];
        for (int i = 0; i < numComputers; i++)
        {
            computerName[i] = lines.get(2 + 2 * i);
            segmentOfComputer[i] = Integer.parseInt(lines.get(3 + 2 * i).trim());
        }
        int port = Integer.getInteger("port", 8080);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", AgentServer::handle);
        server.start();
        System.out.println("Agent stand-in on http://localhost:" + port + "/lsinfo.jnlp");
    }

    private static synchronized void handle(HttpExchange ex) throws IOException
    {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String shown = body.replace("\n", " ").trim();
        System.out.println(method + " " + path + (shown.isEmpty() ? "" : " [" + (shown.length() > 60 ? shown.substring(0, 60) + " ..." : shown) + "]"));
        byte[] answer = new byte[0];
        int status = 200;
        if (path.equalsIgnoreCase("/CPMAGENT/LSINFO.CPM") && method.equals("POST"))
        {
            // One segment number a line, in computer order.
            String[] segments = body.split("\n");
            for (int i = 0; i < segments.length && i < segmentOfComputer.length; i++)
            {
                segmentOfComputer[i] = Integer.parseInt(segments[i].trim());
            }
        }
        else if (path.equalsIgnoreCase("/CPMAGENT/LSINFO.CPM"))
        {
            StringBuilder data = new StringBuilder().append(numLoadSegments).append('\n')
                .append(computerName.length).append('\n');
            for (int i = 0; i < computerName.length; i++)
            {
                data.append(computerName[i]).append('\n').append(segmentOfComputer[i]).append('\n');
            }
            answer = data.toString().getBytes(StandardCharsets.ISO_8859_1);
        }
        else if (path.equalsIgnoreCase("/CPMAGENT/WEEKINFO.CPM") && method.equals("POST"))
        {
            weekInfo = body;
            System.out.println("  weekly schedule kept: " + weekInfo.split("\n").length + " lines");
        }
        else if (!(path.equalsIgnoreCase("/CPMAGENT/CONFIGURATION.CPM") && method.equals("POST")))
        {
            Path file = path.equals("/lsinfo.jar") ? Path.of("target/lsinfo.jar")
                : Path.of("src/main/webapp", path.substring(1)).normalize();
            if (!path.contains("..") && Files.isRegularFile(file))
            {
                answer = Files.readAllBytes(file);
                if (path.endsWith(".jnlp")) ex.getResponseHeaders().set("Content-Type", "application/x-java-jnlp-file");
            }
            else status = 404;
        }
        if (method.equals("HEAD"))
        {
            ex.sendResponseHeaders(status, -1);
        }
        else
        {
            ex.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = ex.getResponseBody())
            {
                out.write(answer);
            }
        }
        ex.close();
    }
}
