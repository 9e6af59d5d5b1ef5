package com.network;

import static org.junit.Assert.assertEquals;

import com.lorvarex.mfoot.Base.Api.ProblemService;
import com.lorvarex.mfoot.Base.Bean.ProblemBean;
import com.lorvarex.mfoot.Base.Core.BaseListRespose;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A service built by NetworkFactory reaches its @NetworkUrl host by name and parses the answer. */
public class NetworkFactoryTest {

    private HttpServer server;
    private String path;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 39831), 0);
        server.createContext("/", exchange -> {
            path = exchange.getRequestURI().getPath();
            byte[] body = "{\"code\":1,\"msg\":\"ok\",\"data\":[{\"name\":\"Q1\"},{\"name\":\"Q2\"}]}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        NetworkFactory.setOptions(new NetworkDefaultOptions());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void serviceCallReachesTheAnnotatedHost() {
        BaseListRespose<ProblemBean> answer =
                NetworkFactory.createService(ProblemService.class).normalProblem().blockingFirst();
        assertEquals("/api/common/faq", path);
        assertEquals(1, answer.getCode());
        assertEquals("Q2", answer.getData().get(1).getName());
    }
}
