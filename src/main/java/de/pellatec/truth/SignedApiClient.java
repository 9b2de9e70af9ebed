package de.pellatec.truth;

import android.util.Base64;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import kotlin.Pair;
import kotlin.Result;
import kotlin.collections.EmptyList;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class SignedApiClient implements LocationProvider {

    public final lazyinit.LazyJvm okHttpClientLazy;

    public final config.FacilitiesBinding credentials;

    public final Encoder encoder;

    public final functions.Mapper resultFactory;

    public SignedApiClient(config.FacilitiesBinding credentials) {
        app.transit.AdPolicy encoder = app.transit.AdPolicy.INSTANCE;
        BuilderIdentity resultFactory = BuilderIdentity.INSTANCE;
        this.credentials = credentials;
        this.encoder = encoder;
        this.resultFactory = resultFactory;
        setup.Initializer.ensureReady();
        okHttpClientLazy = kotlin.a_2.b(new ClientFactory(this));
    }

    @Override
    public final Object fetchSettings() {
        String jsonString = new JsonObject().toString();
        Map origin = extensions.AnalyticsLogger.mapOfPair(new Pair<>("x-sdk-version", "1.0.3"));
        return executeRequest("GET", "anon/gt-settings", jsonString, origin, null);
    }

    /**
     * Encrypts the request with a fresh AES key wrapped by the RSA public key, gzips and signs it,
     * and posts it over HTTPS. A failed call yields {@link RequestFailed}.
     */
    public final ApiResult executeRequest(String method, String endpointType, String jsonBody, Map headers, dns.NameResolver nameResolver) {
        try {
            Encoder activeEncoder = this.encoder;
            ((app.transit.AdPolicy) activeEncoder).getClass();
            byte[] publicKeyBytes = Base64.decode((String) this.credentials.publicKey, 2);
            ((app.transit.AdPolicy) activeEncoder).getClass();
            String encodedBody = Base64.encodeToString(jsonBody.getBytes(kotlin.text.a_2.a), 2);

            String baseUrl = endpointType;

            String uri = new StringBuilder().append('/').append((String) this.credentials.pathPrefix).append('/').append(baseUrl).toString();

            JsonObject json = new JsonObject();
            json.addProperty("method", method);
            json.addProperty("data", encodedBody);
            json.addProperty("uri", uri);

            JsonObject headerJson = new JsonObject();

            for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
                String name = (String) entry.getKey();
                String value = (String) entry.getValue();
                headerJson.addProperty(name, value);
            }

            json.add("headers", headerJson);
            String envelope = json.toString();
            KeyGenerator instance = KeyGenerator.getInstance("AES");
            instance.init(256, new SecureRandom());

            SecretKey key = instance.generateKey();
            PublicKey publicKey = KeyFactory.getInstance("RSA"
            ).generatePublic(new X509EncodedKeySpec(publicKeyBytes));
            byte[] wrappedKey = CryptoUtils.runCipher(1, publicKey,
                    key.getEncoded(), "RSA/NONE/PKCS1Padding"
            );

            String encodedKey = Base64.encodeToString(wrappedKey, 2);

            byte[] envelopeBytes = envelope.getBytes(kotlin.text.a_2.a);

            byte[] encryptedEnvelope = CryptoUtils.runCipher(1, key, envelopeBytes, key.getAlgorithm());
            String encodedEnvelope = Base64.encodeToString(encryptedEnvelope, 2);
            JsonObject json3 = new JsonObject();
            json3.addProperty("key", encodedKey);
            json3.addProperty("data", encodedEnvelope);
            byte[] payloadBytes = json3.toString().getBytes(kotlin.text.a_2.a);

            if (!(payloadBytes.length == 0)) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                OutputStream outputStream = new GZIPOutputStream(stream);
                try {
                    outputStream.write(payloadBytes);
                } catch (Throwable throwable) {
                    try {
                        throw throwable;
                    } finally {
                        extensions.AnalyticsLogger.closeFinally(outputStream, throwable);
                    }
                }
                extensions.AnalyticsLogger.closeFinally(outputStream, null);

                String compressedPayload = Base64.encodeToString(stream.toByteArray(), 2);

                byte[] compressedBytes = compressedPayload.getBytes(kotlin.text.a_2.a);
                ranges.CharSpan letters = new ranges.CharSpan('a', 'f');
                ranges.CharSpan digits = new ranges.CharSpan('0', '9');

                List charPool;
                if ((Object) letters instanceof Collection) {
                    charPool = kotlin.collections.p_2.g0(digits, (Collection) (Object) letters);
                } else {
                    charPool = new ArrayList();
                    kotlin.collections.n_2.T(charPool, letters);
                    kotlin.collections.n_2.T(charPool, digits);
                }

                ranges.IntSequence range = new ranges.IntSpan(1, 8);

                ArrayList randomChars = new ArrayList<>(kotlin.collections.l_2.S(range, 10));

                ranges.IntSequenceIterator iterator = range.iterator();

                while (iterator.hasMore) {
                    iterator.advance();
                    int i = random.RandomSource.DEFAULT.nextBelow(charPool.size() - 1);
                    Character picked = (Character) charPool.get(i);
                    randomChars.add(Character.valueOf(picked.charValue()));
                }

                String randomString = kotlin.collections.p_2.d0(randomChars, "", null, null, null, 62);
                byte[] randomBytes = randomString.getBytes(kotlin.text.a_2.a);
                ArrayList<Byte> saltCandidates = new ArrayList<>();

                for (byte b : randomBytes) {
                    if (b % 3 == 0) {
                        saltCandidates.add(Byte.valueOf(b));
                    }
                }

                byte[] salt = saltCandidates.size() >= 2 ? kotlin.collections.p_2.l0(saltCandidates) : new byte[]{randomBytes[0], randomBytes[2]};

                MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
                runtime.Checks.checkParameterNotNull(compressedBytes, "elements");
                byte[] digestInput = Arrays.copyOf(salt, salt.length + compressedBytes.length);
                System.arraycopy(compressedBytes, 0, digestInput, salt.length, compressedBytes.length);
                runtime.Checks.checkNotNull(digestInput);
                byte[] digest = sha256.digest(digestInput);
                String hex = "";

                for (byte b2 : digest) {
                    Object[] args = new Object[1];

                    StringBuilder sb = android.support.v4.media.session.a_2.r(hex);
                    args[0] = Byte.valueOf(b2);
                    hex = sb.append(String.format("%02X", Arrays.copyOf(args, 1)))
                            .toString();
                }

                String lowerCase = hex.toLowerCase(Locale.ROOT);

                Iterable hexParts = kotlin.text.j_2.x0(lowerCase, new String[]{""});

                ArrayList hexChars = new ArrayList<>();

                for (Object element : hexParts) {
                    if (((String) element).length() != 0) {
                        hexChars.add(element);
                    }
                }

                // Keeps the hex digits after the first eight.
                int remaining = hexChars.size() - 8;

                List tail;
                if (remaining <= 0) {
                    tail = EmptyList.INSTANCE;
                } else if (remaining == 1) {
                    tail = collections.CollectionsUtil.singletonListOf(kotlin.collections.p_2.e0(hexChars));
                } else {
                    ArrayList rest = new ArrayList<>(remaining);
                    int size = hexChars.size();
                    for (int index = 8; index < size; index++) {
                        rest.add(hexChars.get(index));
                    }
                    tail = rest;
                }

                String signature = randomString
                        .concat(kotlin.collections.p_2.d0(tail, "", null, null, null, 62));

                Pair contentTypeHeader = new Pair<>("content-type",
                        "text/plain");

                Pair signatureHeader = new Pair<>("x-api-signature",
                        signature);

                Map map = kotlin.collections.u_2.V(new Pair[]{contentTypeHeader, signatureHeader});

                EncryptionConfig hash = new EncryptionConfig(map, compressedPayload,
                        key);

                int defaultValue = ClientConstants.DEFAULT_VALUE;

                MediaType mediaType = MediaType.parse("text/plain");

                HttpUrl httpUrl = new HttpUrl.Builder()
                        .scheme("https")
                        .host((String) this.credentials.host)
                        .addPathSegments(baseUrl)
                        .build();

                Request.Builder builder1 = new Request.Builder()
                        .addHeader("x-api-key", (String) this.credentials.apiKey)
                        .url(httpUrl.toString());

                RequestBody requestBody;
                try {
                    requestBody = RequestBody.create(compressedPayload, mediaType);
                } catch (Throwable createError) {
                    requestBody = RequestBody
                            .create(mediaType, compressedPayload);
                }
                Request.Builder builder2 = builder1.post(requestBody);

                for (Map.Entry entry2 : (Set<Map.Entry>) map.entrySet()) {
                    String headerName = (String) entry2.getKey();
                    String headerValue = (String) entry2.getValue();
                    builder2.addHeader(headerName, headerValue);
                }

                Request request = builder2.build();
                DecodeBase64Gzip decoder = new DecodeBase64Gzip(hash, this);

                Object obj;

                try {
                    Object lazyValue = this.okHttpClientLazy.getValue();
                    OkHttpClient.Builder clientBuilder = (OkHttpClient.Builder) lazyValue;
                    if (nameResolver != null) {
                        clientBuilder.dns(new FilteredDns(nameResolver));
                    }

                    Response execute = FirebasePerfOkHttpClient.execute(clientBuilder.build().newCall(request));

                    Object result;
                    try {
                        if (execute.isSuccessful()) {
                            int successValue = ClientConstants.DEFAULT_VALUE;
                            ResponseBody responseBody = execute.body();
                            String bodyText;
                            String decoded;
                            if (responseBody != null && (bodyText = responseBody.string()) != null) {
                                decoded = (String) decoder.invoke(bodyText);
                            } else {
                                decoded = null;
                            }
                            result = new AccessToken(decoded);
                        } else {
                            String status = String.valueOf(execute);

                            new Throwable(status);
                            result = new RequestFailed();
                        }
                    } catch (Throwable failure) {
                        try {
                            throw failure;
                        } catch (Throwable rethrown) {
                            extensions.AnalyticsLogger.closeFinally(execute, failure);
                            throw rethrown;
                        }
                    }

                    extensions.AnalyticsLogger.closeFinally(execute, null);
                    obj = result;
                } catch (Throwable callError) {
                    obj = kotlin.b_2.a(callError);
                }

                if (Result.a(obj) != null) {
                    obj = new RequestFailed();
                }
                return (ApiResult) obj;
            } else {
                throw new IllegalArgumentException();
            }
        } catch (Throwable undeclaredThrowable) {
            throw rethrow(undeclaredThrowable);
        }
    }

    @Override
    public final Object postPayload(LocationReading reading, dns.NameResolver pathResolver) {
        JsonElement jsonElement = runtime.AdsAnalytics.toJson(reading);
        String jsonString = jsonElement.toString();
        Map origin = extensions.AnalyticsLogger.mapOfPair(new Pair<>("x-sdk-version", "1.0.3"));
        return executeRequest("POST", "anon/gt", jsonString, origin, pathResolver);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
