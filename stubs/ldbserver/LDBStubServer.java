// Stand-in for the remote database server (not part of this code and not available): a loopback HTTP server that runs each LDBRequest on a local LDB44 store.
package ldbserver;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ldata.co.il.sensorstester.LDB.LDB44;
import ldata.co.il.sensorstester.LDB.LDBRequest;
import ldata.co.il.sensorstester.LDB.LDBResult;
import ldata.co.il.sensorstester.LDB.LDictionary;
import ldata.co.il.sensorstester.LDB.LReaderWriter;

/**
 * Answers "?Action=ProcessRequest" (body: an encoded LDBRequest) by running the request with
 * PerformAction on the store named by its Filename, opened with its Username and Password, and
 * keeping the result under the request's ID. "?Action=GetLRT" (body: a label pattern such as
 * "ClientID.*.*.*") hands out, once each, the kept results whose ID matches, or a placeholder
 * with Result 8 when none is ready. Requests are served one at a time.
 */
public class LDBStubServer {
    final Context context;
    final HttpServer server;
    final Map<String, LDB44> stores = new HashMap<>();
    final Map<String, LDBResult> results = new LinkedHashMap<>();

    public LDBStubServer(Context context, int port) throws IOException {
        this.context = context;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::Handle);
    }

    public void start() { server.start(); }

    public void stop() { server.stop(0); }

    LDB44 Store(LDBRequest req) {
        String key = req.Filename + "\n" + req.Username + "\n" + req.Password;
        LDB44 ldb = stores.get(key);
        if (ldb == null) {
            ldb = new LDB44(context, req.Filename, false, req.Username, req.Password);
            stores.put(key, ldb);
        }
        return ldb;
    }

    static LDictionary ToLData(String id, LDBResult lrt) {
        LDictionary ldata = new LDictionary(id);
        LDictionary data = new LDictionary("DataResult");
        data.FromArrayList(lrt.DataResult);
        ldata.Add("ID", id);
        ldata.Add("Result", lrt.Result);
        ldata.Add("Message", lrt.Message);
        ldata.Add("AffectedObjects", lrt.AffectedObjects);
        ldata.Add("DataResult", data);
        return ldata;
    }

    void Handle(HttpExchange ex) throws IOException {
        ArrayList answer = new ArrayList();
        try {
            LReaderWriter reader = new LReaderWriter(new ByteArrayInputStream(ex.getRequestBody().readAllBytes()));
            String query = ex.getRequestURI().getQuery();
            if ("Action=ProcessRequest".equals(query)) {
                LDBRequest req = new LDBRequest(reader);
                LDBResult lrt = req.PerformAction(Store(req));
                results.put(req.ID, lrt);
                answer.add(ToLData(req.ID, new LDBResult(LDBResult.RESULT_WAITING_FOR_ACTION)));
            } else if ("Action=GetLRT".equals(query)) {
                String pattern = (String) reader.ReadValue().Value;
                LDB44 matcher = new LDB44();
                for (Iterator<Map.Entry<String, LDBResult>> it = results.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, LDBResult> e = it.next();
                    if (matcher.CompareLabelWithRequest(e.getKey(), pattern)) {
                        answer.add(ToLData(e.getKey(), e.getValue()));
                        it.remove();
                    }
                }
                if (answer.isEmpty()) answer.add(ToLData("", new LDBResult()));
            } else {
                answer.add(ToLData("", new LDBResult(LDBResult.RESULT_FAILURE, "Unknown action")));
            }
        } catch (Exception exc) {
            answer.clear();
            answer.add(ToLData("", new LDBResult(LDBResult.RESULT_FAILURE, exc.toString())));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new LReaderWriter(bytes).WriteLDictionaryArray(answer);
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, bytes.size());
        try (OutputStream os = ex.getResponseBody()) {
            bytes.writeTo(os);
        }
    }
}
