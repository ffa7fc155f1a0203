// Stand-in for the login server (/easily-plus-server/mobile/epsdklogin/...): users and SMS codes live in memory,
// SMS codes are printed here. Start from the project's root: java stubs/server/loginserver/LoginServer.java
package loginserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;
import java.math.BigInteger;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.regex.*;

public class LoginServer {

    static final String PATH = "/easily-plus-server/mobile/epsdklogin/";
    static final SecureRandom random = new SecureRandom();
    static String config;
    // phone, "fast:" + device id or "tap:" + kid -> {mobileUserId, phone, password}
    static final Map<String, String[]> users = new HashMap<>();
    // phone -> the code sent, valid until used
    public static final Map<String, String> codes = new HashMap<>();

    public static void main(String[] args) throws Exception {
        start();
    }

    public static HttpServer start() throws Exception {
        config = Files.readString(Path.of("src/main/res/values/ep_config.xml"));
        URI base = URI.create(field(config, "ep_base_url"));
        HttpServer http = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        http.createContext(PATH, exchange -> {
            Map<String, String> params = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                params.put(pair.replaceAll("=.*", ""), URLDecoder.decode(pair.replaceAll("^[^=]*=?", ""), UTF_8));
            }
            byte[] body = answer(exchange.getRequestURI().getPath().substring(PATH.length()), params).getBytes(UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        return http;
    }

    static String answer(String type, Map<String, String> p) {
        String data = p.getOrDefault("data", ""), phone = field(data, "phone");
        if (type.equals("sendSms")) {
            phone = p.get("phone");
            data = "{\"gameAppId\":\"" + p.get("gameAppId") + "\",\"phone\":\"" + phone + "\",\"timeStamp\":\"" + p.get("timeStamp") + "\"}";
        }
        if (!field(config, "ep_game_app_id").equals(p.get("gameAppId")) || !md5(data + field(config, "ep_game_key")).equals(p.get("sign"))) {
            return reply(401, "签名错误", "");
        }
        switch (type) {
            case "sendSms":
                if (codes.containsKey(phone)) {
                    return reply(400, "验证码仍然有效", "");
                }
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                System.out.println("短信验证码 " + phone + ": " + codes.get(phone));
                return reply(200, "发送成功", "");
            case "smsLogin":
                if (!field(data, "verifyCode").equals(codes.get(phone))) {
                    return reply(403, "验证码错误或已失效", "");
                }
                codes.remove(phone);
                return login(phone, phone);
            case "oneKeyLogin":
                phone = new String(Base64.getDecoder().decode(field(data, "token")), UTF_8);
                return phone.matches("1[3-9]\\d{9}") ? login(phone, phone) : reply(403, "本机号码校验失败", "");
            case "fastLogin":
                String id = field(data, "fastObjectId");
                boolean signed = md5(id + field(data, "fastTimeStamp")).equals(field(data, "fastSign"));
                return signed ? login("fast:" + id, null) : reply(401, "签名错误", "");
            case "taptapLogin":
                return login("tap:" + field(data, "kid"), null);
            case "accountLogin":
                String[] user = users.get(field(data, "account"));
                boolean right = user != null && user[2].equals(field(data, "password"));
                return right ? login(user[1], user[1]) : reply(403, "账号或密码错误", "");
        }
        return reply(404, "未知的登录方式", "");
    }

    // a new phone account gets a password, answered this once
    static String login(String userKey, String phone) {
        String[] user = users.get(userKey);
        boolean created = user == null;
        if (created) {
            users.put(userKey, user = new String[]{"" + (users.size() + 1), phone, new BigInteger(40, random).toString(36)});
        }
        String password = created && phone != null ? ",\"password\":\"" + user[2] + "\"" : "";
        return reply(200, "登录成功", ",\"data\":{\"mobileUserId\":\"" + user[0] + "\",\"phone\":\"" + phone + "\"" + password + "}");
    }

    static String reply(int status, String msg, String data) {
        return "{\"status\":" + status + ",\"msg\":\"" + msg + "\"" + data + "}";
    }

    // a value in JSON ("name":"value") or in the settings (name="name">value<)
    static String field(String text, String name) {
        Matcher matcher = Pattern.compile(name + "\"(?::\"|>)([^\"<]*)").matcher(text);
        return matcher.find() ? matcher.group(1).replace("\\/", "/") : "";
    }

    static String md5(String content) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content.getBytes(UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
