/*
 * Turns every HttpApi method into one ApiService request and routes it through send, which ends in
 * a single onSuccess or onFailure on the caller's HttpCallback. The constructor builds the one
 * service that all calls share. It has an OkHttp client with 15-second timeouts, an executor that
 * posts to the main looper, and a Gson converter for response bodies. unauthorizedLogin is the
 * only call that computes a value, an MD5 signature, before sending.
 */
package com.brarolia.library.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brarolia.library.http.callback.HttpCallback;
import com.brarolia.library.http.config.ServerUrls;
import com.brarolia.library.http.model.AddAdministratorResponse;
import com.brarolia.library.http.model.AddAdministratorSunProtocolResponse;
import com.brarolia.library.http.model.GetBindFactoryKeyResponse;
import com.brarolia.library.http.model.GetCardReaderModeKeyResponse;
import com.brarolia.library.http.model.GetCardReaderPublicKeyResponse;
import com.brarolia.library.http.model.GetEntranceGuardCardIDResponse;
import com.brarolia.library.http.model.GetManyEntranceUniqueIdResponse;
import com.brarolia.library.http.model.GetRoomIdByCipherIdResponse;
import com.brarolia.library.http.model.GetUniversalKeyResponse;
import com.brarolia.library.http.model.UnauthorizedLoginResponse;
import com.brarolia.library.i.Call;
import com.brarolia.library.i.Callback;
import com.brarolia.library.i.Converter;
import com.brarolia.library.i.Response;
import com.brarolia.library.i.Retrofit;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

/**
 * HttpApi on ApiService, served by the SDK's Retrofit (i.Retrofit) over OkHttp at
 * ServerUrls.getBaseUrl(etherDomain). Callbacks run on the main thread; an HTTP status other
 * than 2xx is a failure.
 */
public class HttpApiImpl implements HttpApi {

    /**
     * Created once in the constructor and shared by every call; the class keeps no other state.
     */
    private final ApiService service;

    public HttpApiImpl(Context context, String etherDomain) {
        // A connect or read that takes longer than 15 seconds makes the request fail.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        final Handler main = new Handler(Looper.getMainLooper());
        // Posts each Runnable to the main looper instead of running it on the calling thread.
        Executor mainThread = new Executor() {
            @Override
            public void execute(Runnable command) {
                main.post(command);
            }
        };
        // The base URL depends on etherDomain through ServerUrls; create builds the ApiService
        // implementation.
        service = new Retrofit(ServerUrls.getBaseUrl(etherDomain), client, mainThread, new GsonConverters(new Gson()))
                .create(ApiService.class);
    }

    @Override
    public void getBindFactoryKey(Context context, String appKey, String token, String lockMac, long currentTimeMs,
                                  HttpCallback<GetBindFactoryKeyResponse> callback) {
        // The timestamp goes as a decimal string, so 1700000000000 becomes "1700000000000"; the
        // other calls pass currentTime as a long.
        send(service.getBindFactoryKey(appKey, token, lockMac, String.valueOf(currentTimeMs)), callback);
    }

    @Override
    public void addAdministrator(Context context, String appKey, String token, String lockVersion, String userPassword,
                                 String adminPassword, String lockMac, String lockName, String protocolVersion,
                                 String aesKey, String keyboardPasswordKey, String keyboardPasswordType,
                                 long keyboardPasswordStartTime, int flag, int lockType,
                                 HttpCallback<AddAdministratorResponse> callback) {
        // The arguments pass through in the same order; only the service method's name differs.
        send(service.beRoomManager(appKey, token, lockVersion, userPassword, adminPassword, lockMac, lockName,
                protocolVersion, aesKey, keyboardPasswordKey, keyboardPasswordType, keyboardPasswordStartTime, flag,
                lockType), callback);
    }

    @Override
    public void addAdministratorSunProtocol(Context context, String appKey, String token, String lockVersion,
                                            String userPassword, String adminPassword, String lockMac, String lockName,
                                            String protocolVersion, String aesKey, String keyboardPasswordKey,
                                            String keyboardPasswordType, long keyboardPasswordStartTime, int flag,
                                            int lockType, int decNum,
                                            HttpCallback<AddAdministratorSunProtocolResponse> callback) {
        // Same as addAdministrator, plus decNum, with its own response model.
        send(service.beRoomManager2(appKey, token, lockVersion, userPassword, adminPassword, lockMac, lockName,
                protocolVersion, aesKey, keyboardPasswordKey, keyboardPasswordType, keyboardPasswordStartTime, flag,
                lockType, decNum), callback);
    }

    /** The account goes as openId, signed with MD5 of app key, account and app secret (hex). */
    @Override
    public void unauthorizedLogin(Context context, String appKey, String appSecret, String account,
                                  HttpCallback<UnauthorizedLoginResponse> callback) {
        // The signature is the MD5 of appKey, account and appSecret joined in that order, so "k",
        // "a" and "s" hash the string "kas".
        send(service.checkAuthorizeFlag(appKey, account, md5Hex(appKey + account + appSecret)), callback);
    }

    @Override
    public void getRoomIdByCipherId(Context context, String appKey, String token, String cipherId, long currentTime,
                                    HttpCallback<GetRoomIdByCipherIdResponse> callback) {
        send(service.getRoomByCipherId(appKey, token, cipherId, currentTime), callback);
    }

    @Override
    public void getCardReaderPublicKey(Context context, String appKey, String token, String roomId, long currentTime,
                                       HttpCallback<GetCardReaderPublicKeyResponse> callback) {
        // ApiService takes roomId before token here, unlike the order in the interface.
        send(service.getCardReaderPublicKey(appKey, roomId, token, currentTime), callback);
    }

    @Override
    public void getCardReaderModeKey(Context context, String appKey, String token, String roomId,
                                     String entranceGuardKey, long currentTime,
                                     HttpCallback<GetCardReaderModeKeyResponse> callback) {
        send(service.getCardReaderModeKey(appKey, token, roomId, entranceGuardKey, currentTime), callback);
    }

    @Override
    public void getEntranceGuardCardId(Context context, String appKey, String token, long currentTime,
                                       HttpCallback<GetEntranceGuardCardIDResponse> callback) {
        send(service.getEntranceGuardCardId(appKey, token, currentTime), callback);
    }

    @Override
    public void getManyEntranceUniqueId(Context context, String appKey, String token, String roomId,
                                        String targetRooms, long currentTime,
                                        HttpCallback<GetManyEntranceUniqueIdResponse> callback) {
        send(service.getManyEntranceUniqueId(appKey, token, roomId, targetRooms, currentTime), callback);
    }

    @Override
    public void getUniversalKey(Context context, String appKey, String token, String roomId, long currentTime,
                                HttpCallback<GetUniversalKeyResponse> callback) {
        send(service.getUniversalKey(appKey, token, roomId, currentTime), callback);
    }

    /**
     * Each outcome maps to one HttpCallback call: onSuccess for a successful response with a body,
     * onFailure otherwise.
     */
    private static <T> void send(Call<T> call, final HttpCallback<T> callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // A success status whose body is null still counts as a failure, reported for
                // example as "HTTP 200".
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    // The error carries only the status code, so a 404 gives IOException "HTTP
                    // 404"; the body is not read.
                    callback.onFailure(new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Throwables from the transport are passed on unchanged.
                callback.onFailure(t);
            }
        });
    }

    /**
     * Hashes the UTF-8 bytes of text and returns 32 lowercase hex digits.
     */
    private static String md5Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x pads to two digits and prints a negative byte as unsigned, so 0x0A gives
                // "0a" and (byte) -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected; it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** Reads a JSON body into the type a service method declares. */
    private static final class GsonConverters extends Converter.Factory {
        private final Gson gson;

        GsonConverters(Gson gson) {
            this.gson = gson;
        }

        /**
         * Only response bodies get a converter here; type is the return type the service method
         * declares, such as GetUniversalKeyResponse.
         */
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    // Parses the JSON straight from the body's character stream without first
                    // reading it into a string.
                    return gson.fromJson(value.charStream(), type);
                }
            };
        }
    }
}
