/*
 * Bundles several unrelated jobs behind two untyped fields, primary and secondary, which each
 * method casts to the type it needs. Its jobs are: reading a long preference and inserting a row
 * in a database transaction; creating an RSA key pair in the Android Keystore and unwrapping an
 * AES key with it; dispatching method-channel calls; delegating action-mode callbacks; keeping an
 * int slot array in step with a list of positioned items; posting LiveData states while completing
 * a future; and sending HTTP GET/POST requests through one execute path. Which constructor built
 * an instance decides which methods can work on it, since calling a method meant for another
 * pairing fails at its first cast.
 */
package app.secure;

import actionmode.Mode;
import actionmode.ModeCallback;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.HostCallbacks;
import androidx.lifecycle.MutableLiveData;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkDatabase_Impl;

import app.glance.widget.RuntimePlatform;
import app.glance.widget.SharedHelpers;

import channel.CallHandler;
import channel.IncomingCall;
import channel.MessageHandler;
import channel.NamedChannel;
import channel.ReplyCallback;

import closing.CloseHelpers;

import collections.ArrayHelpers;
import collections.EmptyValue;
import collections.IterableHelpers;

import components.ClassReader;

import connection.ActiveCall;

import delegate.CompatDelegate;
import delegate.FadeListener;

import deserialization.ClassDataInfo;
import deserialization.ClassDataLookup;

import encoding.SourceUtils;

import errors.CaptchaException;

import executor.DefaultExecutor;
import executor.TaskExecutor;

import finder.BinaryClassFinder;

import future.ResultFuture;

import http.Bodies;
import http.Body;
import http.ContentType;
import http.HeaderList;
import http.HeaderListBuilder;
import http.HttpClient;
import http.HttpResult;
import http.ResponseContent;
import http.UrlBuilder;

import java.io.EOFException;
import java.math.BigInteger;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

import menu.ActionMenu;

import messenger.BinaryReply;

import metadata.MetadataVersion;

import names.ClassIdentifier;

import net.HttpResponse;
import net.OutgoingRequestBuilder;

import options.RequestOptions;

import outgoing.BuiltRequest;

import plugin.ReplyAdapter;
import plugin.SentConfiguration;

import recycler.PositionedItem;

import reflect.BinaryClass;

import request.HttpRequest;
import request.HttpRequestBuilder;

import runtime.ClassIds;

import sqlite.PooledQuery;

import state.StateValue;

import stream.BufferedInput;

import strings.StringJoin;

import text.CharsetDefaults;
import text.StringChecks;
import text.StringSearch;

import viewcompat.InsetsHelpers;
import viewcompat.ViewAnimator;
import viewcompat.ViewHelpers;

import work.FailureState;
import work.Lists;
import work.SuccessState;
import work.TrackedOperation;

/** Multi-purpose helper: what the two fields hold depends on the constructor and the methods used. */
public class SecureStorageHelper
  implements MessageHandler, ReplyCallback, ClassDataLookup, ModeCallback, TrackedOperation {
  /**
   * Depending on the method, this is a WorkDatabase_Impl, a key alias String, a CallHandler, a
   * ModeCallback, a SentConfiguration, an int[] slot array, a MutableLiveData, a
   * BinaryClassFinder, an HttpClient or a FragmentManager.
   */
  public Object primary;
  public Object secondary;

  /**
   * The first argument goes into secondary and the second into primary, the reverse of the
   * three-argument constructor.
   */
  public SecureStorageHelper(Object secondaryValue, Object primaryValue) {
    this.secondary = secondaryValue;
    this.primary = primaryValue;
  }

  /**
   * Needs primary to be a WorkDatabase_Impl; the statement is acquired with a single bind slot,
   * which is filled by the key below.
   */
  public Long loadLongPreference(String key) {
    PooledQuery _statement = PooledQuery.acquire(1, "SELECT long_value FROM Preference where `key`=?");

    // Bind the provided 'key' to the query.
    _statement.bindString(1, key);
    WorkDatabase databaseObject = (WorkDatabase_Impl) this.primary;
    databaseObject.assertNotSuspendingTransaction();
    Cursor cursorQueriedResult =
      SharedHelpers.query(databaseObject, _statement, false);
    // Extract the result from the cursor if the query returned a row.
    try {
      Long longResultValue;
      if (!cursorQueriedResult.moveToFirst() || cursorQueriedResult.isNull(0))
        longResultValue = null; // If no row is returned or the value is NULL, set to null.
      else longResultValue =
        cursorQueriedResult.getLong(0); // Retrieve the long value from the first column of the result.
      return longResultValue; // Return the result.
    } finally {
      cursorQueriedResult.close(); // Ensure the cursor is closed to free up resources.
      _statement.release(); // Release the statement.
    }
  }

  /**
   * Used only by createRsaCipher, together with the named keystore provider.
   */
  private static final String RSA_MODE = "RSA/ECB/PKCS1Padding"; // Default Cipher

  // RSA KeyGenParameterSpec for the key pair stored under the alias
  public KeyGenParameterSpec createKeySpec(Calendar start, Calendar end) {
    String applicationAlias;
    // The alias read from primary names the key pair and also builds the certificate subject, so
    // for package p the subject is CN=p.FlutterSecureStoragePluginKey; the serial number is fixed
    // at 1, and validity runs from start to end.
    return new KeyGenParameterSpec.Builder(applicationAlias = (String) this.primary,
      KeyProperties.PURPOSE_ENCRYPT |
        KeyProperties.PURPOSE_DECRYPT).setCertificateSubject(new X500Principal(StringJoin.concat("CN=", applicationAlias)))
      .setDigests(KeyProperties.DIGEST_SHA256).setBlockModes(KeyProperties.BLOCK_MODE_ECB)
      .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
      .setCertificateSerialNumber(BigInteger.valueOf(1))
      .setCertificateNotBefore(start.getTime()).setCertificateNotAfter(end.getTime())
      .build();
  }

  /**
   * Returning null means unwrapKey initialises its cipher without extra algorithm parameters.
   */
  public AlgorithmParameterSpec getParameterSpec() {
    return null;
  }

  public Cipher createRsaCipher() throws
    NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {
    return Cipher.getInstance(RSA_MODE, "AndroidKeyStoreBCWorkaround");
  }

  /**
   * Needs secondary to be a Context; it changes both the process-wide default locale and the
   * locale on that context's resource configuration.
   */
  public void setAppLocale(Locale locale) {
    Locale.setDefault(locale);
    Context context = (Context) this.secondary;
    Configuration config = context.getResources().getConfiguration();
    config.setLocale(locale);
    context.createConfigurationContext(config);
  }

  public String getStorageKeyAlias() {
    // Needs secondary to already hold a Context, which is why the keystore constructor sets
    // secondary before it calls this.
    return ((Context) this.secondary).getPackageName() + ".FlutterSecureStoragePluginKey";
  }

  /**
   * When mode is 8, only context and an EmptyValue are stored. Any other mode stores the context
   * in secondary and the derived alias in primary, then makes sure a key pair exists under that
   * alias.
   */
  public SecureStorageHelper(Context context, int mode) {
    try {
      switch (mode) {
        case 8:
          this.primary = context;
          this.secondary = EmptyValue.INSTANCE;
          return;
        default:
          {
            this.secondary = context;
            String applicationAlias = getStorageKeyAlias();
            this.primary = applicationAlias;
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            // An AndroidKeyStore instance has to be loaded with null before getKey can be called
            // on it.
            ks.load(null);
            // Create the key pair once; the spec is built under the English locale.
            if (ks.getKey(applicationAlias, null) == null) {
              // The caller's default locale is saved here so the finally block can restore it even
              // when key generation throws.
              Locale locale = Locale.getDefault();
              try {
                this.setAppLocale(Locale.ENGLISH);
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // The certificate is valid for 25 years from the current time; for example, a
                // start in year Y gives an end in year Y+25.
                end.add(Calendar.YEAR, 25);
                KeyPairGenerator generator =
                  KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                generator.initialize(this.createKeySpec(start, end));
                // The generated pair is not kept here; unwrapKey later looks the private key up
                // again by the same alias.
                generator.generateKeyPair();
              } finally {
                this.setAppLocale(locale);
              }
            }
            return;
          }
      }
    } catch (Throwable thrown) {
      // Keystore errors are checked exceptions; rethrowing them through sneakyThrow lets them
      // escape a constructor that declares none.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * primary must be a WorkDatabase_Impl and secondary a PreferenceAccess. endTransaction() sits in
   * finally so it runs whether or not the insert throws, while setTransactionSuccessful() is
   * reached only after a successful insert.
   */
  public void insertInTransaction(PreferenceEntry item) {
    WorkDatabase databaseObject = (WorkDatabase_Impl) this.primary;
    databaseObject.assertNotSuspendingTransaction();
    databaseObject.beginTransaction();
    try {
      ((PreferenceAccess) this.secondary).insertPreference(item);
      databaseObject.setTransactionSuccessful();
    } finally {
      databaseObject.endTransaction();
    }
  }

  /**
   * Needs primary to be the alias string that the keystore constructor set. It fetches the private
   * key stored under that alias, opens an RSA cipher in UNWRAP_MODE, and returns the wrapped bytes
   * as an AES secret key.
   */
  public Key unwrapKey(byte[] keyToUnwrap) throws Exception {
    KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
    ks.load(null);
    String applicationAlias = (String) this.primary;
    Key key = ks.getKey(applicationAlias, null);
    // Throws when no key exists under the alias, for example if the keystore constructor never ran
    // for this package.
    if (key == null) throw new Exception(StringJoin.concat("No key found under alias: ", applicationAlias));
    if (!(key instanceof PrivateKey)) throw new Exception("Not an instance of a PrivateKey");
    PrivateKey privateKey = (PrivateKey) key;
    Cipher cipher = createRsaCipher();
    cipher.init(Cipher.UNWRAP_MODE, privateKey, this.getParameterSpec());
    return cipher.unwrap(keyToUnwrap, "AES", Cipher.SECRET_KEY);
  }

  /**
   * Each log tag is this prefix followed by the channel name.
   */
  private static final String TAG = "MethodChannel#";

  @Override
  public void handleMessage(ByteBuffer message, BinaryReply reply) throws UnknownHostException {
    // Needs secondary to be a NamedChannel and primary a CallHandler. A decoding failure on the
    // next line sits outside the try and propagates to the caller.
    NamedChannel channel = (NamedChannel) this.secondary;
    IncomingCall call = channel.codec.decodeMethodCall(message);
    try {
      ((CallHandler) this.primary).onMethodCall(call, new ReplyAdapter(this, 1, reply));
    } catch (RuntimeException e) {
      // A RuntimeException from the handler is logged and then sent back as an encoded error
      // carrying the message and stack trace, so the sender still receives a reply.
      Log.e(TAG + channel.name, "Failed to handle method call", e);
      String errorMessage = e.getMessage();
      String stackTrace = Log.getStackTraceString(e);
      reply.reply(channel.codec.encodeErrorWithStackTrace(errorMessage, stackTrace));
    }
  }

  @Override
  public boolean onCreateActionMode(Mode mode, ActionMenu menu) {
    // Insets are requested again on the host's sub-decor before the wrapped callback builds the
    // mode.
    ViewGroup subDecor = ((CompatDelegate) this.secondary).subDecor;
    InsetsHelpers.requestApplyInsets(subDecor);
    return ((ModeCallback) this.primary).onCreateActionMode(mode, menu);
  }

  @Override
  public boolean onActionItemClicked(Mode mode, MenuItem item) {
    return ((ModeCallback) this.primary).onActionItemClicked(mode, item);
  }

  @Override
  public boolean onPrepareActionMode(Mode mode, ActionMenu menu) {
    return ((ModeCallback) this.primary).onPrepareActionMode(mode, menu);
  }

  @Override
  public void onDestroyActionMode(Mode mode) {
    ((ModeCallback) this.primary).onDestroyActionMode(mode);
    CompatDelegate host = (CompatDelegate) this.secondary;
    // Removes any pending show-popup runnable so the popup is not shown after the mode has ended.
    if (host.actionModePopup != null) host.window.getDecorView().removeCallbacks(host.showActionModePopup);
    if (host.actionModeView != null) {
      ViewAnimator running = host.fadeAnimation;
      // A fade that is still running is cancelled before the new fade to alpha 0 replaces it in
      // fadeAnimation.
      if (running != null) running.cancel();
      ViewAnimator animation = ViewHelpers.animate(host.actionModeView);
      animation.alpha(0F);
      host.fadeAnimation = animation;
      animation.setListener(new FadeListener(2, this));
    }
    // The finished mode is handed to compatCallback before actionMode is cleared, so the callback
    // receives the real object and not null.
    host.compatCallback.onSupportActionModeFinished(host.actionMode);
    host.actionMode = null;
    ViewGroup subDecor = host.subDecor;
    InsetsHelpers.requestApplyInsets(subDecor);
    host.updateBackCallbackState();
  }

  @Override
  public void onReply(Object reply) {
    // Needs secondary to be a ConfigQueue and primary the SentConfiguration that was sent. The
    // configuration is removed once its reply arrives, and an error naming its generation is
    // logged when other entries are still in the queue.
    ConfigQueue configQueue = (ConfigQueue) this.secondary;
    ConcurrentLinkedQueue queue = configQueue.queue;
    SentConfiguration baseConfig = (SentConfiguration) this.primary;
    queue.remove(baseConfig);
    if (!queue.isEmpty()) {
      Log.e("SettingsChannel", "The queue becomes empty after removing config generation " +
        String.valueOf(baseConfig.generation));
    }
  }

  /**
   * -1 marks an empty slot for ensureCapacity, insertGap and removeGap; clearing also drops the
   * positioned-item list held in secondary.
   */
  public void clear() {
    int[] data = (int[]) this.primary;
    if (data != null) {
      Arrays.fill(data, -1);
    }
    this.secondary = null;
  }

  /**
   * Makes index capacity valid. A null array becomes max(capacity, 10) + 1 slots, so capacity 4
   * gives 11 slots. A full array doubles until it is longer than capacity, so length 11 with
   * capacity 30 grows 11 → 22 → 44; old slots are copied and new ones are set to -1.
   */
  public void ensureCapacity(int capacity) {
    int[] data = (int[]) this.primary;
    if (data == null) {
      int[] newArray = new int[Math.max(capacity, 10) + 1];
      this.primary = newArray;
      Arrays.fill(newArray, -1);
    } else if (capacity >= data.length) {
      int newSize = data.length;
      for (; newSize <= capacity; newSize *= 2) ;
      int[] newArray = new int[newSize];
      this.primary = newArray;
      System.arraycopy(data, 0, newArray, 0, data.length);
      Arrays.fill(newArray, data.length, newArray.length, -1);
    }
  }

  /**
   * Nothing happens when there is no array or index lies past its end.
   */
  public void insertGap(int index, int count) {
    int[] data = (int[]) this.primary;
    if (data == null) return;
    if (index >= data.length) return;
    int end = index + count;
    // Guarantees index + count is a valid slot, so the shift below stays within bounds.
    ensureCapacity(end);
    int[] slots = (int[]) this.primary;
    // Moves the slots from index onward right by count; slots pushed past the array's end are
    // dropped. For example, [5,6,7,…] with insertGap(1,2) becomes [5,-1,-1,6,7,…].
    System.arraycopy(slots, index, slots, end, slots.length - index - count);
    Arrays.fill(slots, index, end, -1);
    List items = (ArrayList) this.secondary;
    // Each item at or after index moves by count, so an item at 4 moves to 6 in the example above.
    if (items != null) for (int i = items.size() - 1; i >= 0; i--) {
      PositionedItem item = (PositionedItem) items.get(i);
      if (item.position >= index) item.position += count;
    }
  }

  /**
   * Nothing happens when there is no array or index lies past its end.
   */
  public void removeGap(int index, int count) {
    int[] data = (int[]) this.primary;
    if (data == null) return;
    if (index >= data.length) return;
    int end = index + count;
    ensureCapacity(end);
    int[] slots = (int[]) this.primary;
    // Moves the slots after the removed range left by count and refills the last count slots with
    // -1. For example, [5,6,7,8,…] with removeGap(1,2) becomes [5,8,…].
    System.arraycopy(slots, end, slots, index, slots.length - index - count);
    Arrays.fill(slots, slots.length - count, slots.length, -1);
    List items = (ArrayList) this.secondary;
    // The list is walked backwards so that remove(i) cannot skip the next element. Items inside
    // [index, end) are dropped and later ones move back by count, so 5 becomes 3 in the example.
    if (items != null) for (int i = items.size() - 1; i >= 0; i--) {
      PositionedItem item = (PositionedItem) items.get(i);
      if (item.position >= index) {
        if (item.position < end) items.remove(i);
        else item.position -= count;
      }
    }
  }

  /**
   * Needs primary to be a MutableLiveData and secondary a ResultFuture.
   */
  public void dispatchLiveDataState(StateValue value) {
    MutableLiveData liveData = (MutableLiveData) this.primary;
    boolean wasInactive;

    synchronized (liveData.mDataLock) {
      wasInactive = liveData.mPendingData == MutableLiveData.NOT_SET;
      // The newest value always replaces the pending one under the lock, so a runnable that is
      // already posted delivers only the latest value.
      liveData.mPendingData = value;
    }

    // Post to the main thread only when no earlier value is still pending.
    if (wasInactive) {
      TaskExecutor taskExecutor = TaskExecutor.getInstance();
      Runnable runnable = liveData.mPostValueRunnable;
      DefaultExecutor defaultExecutor = taskExecutor.delegate;
      // The main-thread handler is created lazily; the second null check inside the lock stops two
      // threads from each creating one.
      if (defaultExecutor.mainHandler == null) synchronized (defaultExecutor.lock) {
        if (defaultExecutor.mainHandler == null) defaultExecutor.mainHandler = DefaultExecutor.createAsyncHandler(Looper.getMainLooper());
      }
      defaultExecutor.mainHandler.post(runnable);
    }
    // Complete the future on success or failure.
    if (value instanceof SuccessState) ((ResultFuture) this.secondary).set((SuccessState) value);
    else if (value instanceof FailureState) {
      FailureState errorValue = (FailureState) value;
      ((ResultFuture) this.secondary).setException(errorValue.throwable);
    }
  }

  public HttpResponse postJson(
    String url, Map headers, byte[] body, RequestOptions callback)
    throws CaptchaException, EOFException {
    // The caller's headers are copied into a new map, so the Content-Type override never changes
    // the caller's map.
    HashMap mergedHeaders = new HashMap<>();
    if (headers != null) {
      mergedHeaders.putAll(headers);
    }
    mergedHeaders.put(
      "Content-Type", Collections.singletonList("application/json"));
    HttpRequestBuilder builder = new HttpRequestBuilder();
    builder.httpMethod = "POST";
    builder.url = url;
    builder.dataToSend = body;
    LinkedHashMap builderHeaders = builder.headers;
    // The builder's headers are cleared before copying, so only the merged map is sent.
    builderHeaders.clear();
    builderHeaders.putAll(mergedHeaders);
    builder.options = callback;
    return execute(new HttpRequest(builder));
  }

  @Override public ClassDataInfo findKotlinClass(ClassIdentifier classId) {
    // Needs secondary to be a ClassReader and primary a BinaryClassFinder; the class is looked up
    // at the CURRENT metadata version, and null is returned when no binary class matches.
    ClassReader reader = (ClassReader) this.secondary;
    MetadataVersion version = MetadataVersion.CURRENT;
    BinaryClass binaryClass =
      SharedUtils.findBinaryClass((BinaryClassFinder) this.primary, classId, version);
    if (binaryClass == null) {
      return null;
    }
    ClassIds.classIdOf(binaryClass.type).equals(classId);
    return reader.readClassData(binaryClass);
  }

  /**
   * The same as postJson but with no body and no forced Content-Type; headers may be null.
   */
  public HttpResponse get2(
    String url, Map headers, RequestOptions callback) throws CaptchaException, EOFException {
    HttpRequestBuilder builder = new HttpRequestBuilder();
    builder.httpMethod = "GET";
    builder.url = url;
    LinkedHashMap builderHeaders = builder.headers;
    builderHeaders.clear();
    if (headers != null) {
      builderHeaders.putAll(headers);
    }
    builder.options = callback;
    return execute(new HttpRequest(builder));
  }

  /**
   * Needs primary to be an HttpClient and secondary a HashMap of cookie settings. It turns the
   * request into an outgoing call, runs it synchronously, and converts the result into an
   * HttpResponse holding the decoded body text and the headers grouped by lowercase name.
   */
  public HttpResponse execute(HttpRequest request) throws CaptchaException, EOFException {
    int headerIndex = 0;
    String httpMethod = request.httpMethod;
    String url = request.url;
    Map requestHeaders = request.headers;
    byte[] post = request.dataToSend;
    // A body is built only when data is present, so GET requests go out without one.
    Body requestBody = post != null ? Bodies.fromBytes(post) : null;
    OutgoingRequestBuilder requestBuilder = new OutgoingRequestBuilder();
    requestBuilder.method(httpMethod, requestBody);
    String resolvedUrl;
    if (StringChecks.startsWith(url, "ws:", true)) {
      String substring = url.substring(3);
      resolvedUrl = "http:".concat(substring);
    } else if (StringChecks.startsWith(url, "wss:", true)) {
      String substring = url.substring(4);
      resolvedUrl = "https:".concat(substring);
    } else {
      resolvedUrl = url;
    }
    UrlBuilder urlBuilder = new UrlBuilder();
    urlBuilder.parse(null, resolvedUrl);
    requestBuilder.url = urlBuilder.build();
    HeaderListBuilder agentHeaders = requestBuilder.headers;
    // The name and value are checked before addLenient is called; the Cookie header and
    // multi-value headers follow the same check-then-add order below.
    SharedUtils.checkHeaderName("User-Agent");
    SharedUtils.checkHeaderValue(
      "Mozilla/5.0 (Windows NT 10.0; rv:78.0) Gecko/20100101 Firefox/78.0",
      "User-Agent");
    agentHeaders.addLenient("User-Agent",
      "Mozilla/5.0 (Windows NT 10.0; rv:78.0) Gecko/20100101 Firefox/78.0");
    ArrayList cookies = new ArrayList<>();
    // The restricted-mode cookie is added only when the URL contains youtube.com, while the
    // recaptcha cookies below are added to every request.
    if (StringSearch.contains(url, "youtube.com")) {
      String cookieValue = (String) ((HashMap) this.secondary).get("youtube_restricted_mode_key");
      if (cookieValue != null) {
        cookies.add(cookieValue);
      }
    }
    String recaptchaCookies = (String) ((HashMap) this.secondary).get("recaptcha_cookies");
    if (recaptchaCookies != null) {
      cookies.add(recaptchaCookies);
    }
    Set cookieSet = new HashSet<>();
    // Each cookie string is split on ";" followed by any number of spaces, and a HashSet removes
    // duplicates; for example, "a=1; b=2;c=3" yields a=1, b=2 and c=3.
    for (String cookiesString : (ArrayList<String>) cookies) {
      Pattern compile = Pattern.compile("; *");
      StringSearch.requireNonNegativeLimit(0);
      Matcher matcher = compile.matcher(cookiesString);
      Collection split;
      // When there is no separator, the whole string is one piece; otherwise each stretch between
      // matches and the final tail is added, so a trailing "; " produces an empty last piece.
      if (!matcher.find()) {
        split = Lists.singletonListOf(cookiesString);
      } else {
        ArrayList arrayList = new ArrayList<>(10);
        int i = 0;
        do {
          arrayList.add(cookiesString.subSequence(i, matcher.start()).toString());
          i = matcher.end();
        } while (matcher.find());
        arrayList.add(cookiesString.subSequence(i, cookiesString.length()).toString());
        split = arrayList;
      }
      String[] array = (String[]) split.toArray(new String[0]);
      List cookie = ArrayHelpers.asList(
        Arrays.copyOf(array, array.length));
      cookieSet.addAll(new HashSet<>(cookie));
    }
    // The joined order follows HashSet iteration, not the order in which the cookies were
    // supplied.
    String cookie = IterableHelpers.joinToString(cookieSet, "; ", null, null, null, 62);
    char[] delimiters = {' '};
    // Strip the delimiter characters from both ends of the joined cookie string.
    int length = cookie.length() - 1;
    int startNum = 0;
    boolean startBool = false;
    // startNum moves forward past leading spaces until a non-space sets startBool, and then length
    // moves back past trailing spaces. For example, " a=1 " gives startNum 1 and length 3, which
    // yields "a=1". An empty string gives length -1, so the loop never runs.
    while (startNum <= length) {
      char c = cookie.charAt(!startBool ? startNum : length);
      int index = 0;
      while (true) {
        if (index >= delimiters.length) {
          index = -1;
          break;
        }
        if (c == delimiters[index]) {
          break;
        }
        index++;
      }
      boolean isDelimiter = index >= 0;
      if (!startBool) {
        if (!isDelimiter) {
          startBool = true;
        } else {
          startNum++;
        }
        continue;
      }
      if (!isDelimiter) {
        break;
      }
      length--;
    }
    String cookieLine = cookie.subSequence(startNum, length + 1).toString();
    // A Cookie header is sent only when some text is left after trimming.
    if (cookieLine.length() > 0) {
      HeaderListBuilder cookieHeaders = requestBuilder.headers;
      SharedUtils.checkHeaderName("Cookie");
      SharedUtils.checkHeaderValue(cookieLine, "Cookie");
      cookieHeaders.addLenient("Cookie", cookieLine);
    }
    for (Map.Entry entry : (Set<Map.Entry>) requestHeaders.entrySet()) {
      String headerName = (String) entry.getKey();
      List headerValueList = (List) entry.getValue();
      // For a multi-value header, any existing entries under that name, such as the default
      // User-Agent, are removed first, and then every value is added. A single value goes through
      // header(), and an empty list is skipped.
      if (headerValueList.size() > 1) {
        requestBuilder.headers.removeAll(headerName);
        for (String headerValue : (List<String>) headerValueList) {
          HeaderListBuilder valueHeaders = requestBuilder.headers;
          SharedUtils.checkHeaderName(headerName);
          SharedUtils.checkHeaderValue(headerValue, headerName);
          valueHeaders.addLenient(headerName, headerValue);
        }
        continue;
      }
      if (headerValueList.size() == 1) {
        Object headerValue = headerValueList.get(0);
        requestBuilder.header(headerName, (String) headerValue);
      }
    }
    HttpClient client = (HttpClient) this.primary;
    BuiltRequest req = requestBuilder.build();
    ActiveCall call = new ActiveCall(client, req);
    // Each ActiveCall may be executed only once; the call was just created, so this guard passes
    // here.
    if (!call.executed.compareAndSet(false, true)) {
      throw new IllegalStateException("Already Executed");
    }
    call.timeout.enter();
    call.callStackTrace = RuntimePlatform.INSTANCE.stackTraceForCloseable();
    HttpResult response;
    try {
      CallDispatcher dispatcher = client.dispatcher;
      synchronized (dispatcher) {
        // The call is registered under the dispatcher's lock, and finished is called on both the
        // failure path and the success path, so it is always deregistered.
        dispatcher.runningSyncCalls.add(call);
      }
      response = call.executeChain();
    } catch (Throwable th) {
      call.client.dispatcher.finished(call);
      throw th;
    }
    client.dispatcher.finished(call);
    // HTTP 429 means a reCaptcha challenge.
    if (response.code == 429) {
      // The response is closed before the exception is thrown, so its body is released even though
      // no one reads it.
      response.close();
      throw new CaptchaException(
        "reCaptcha Challenge requested");
    }
    ResponseContent responseBody = response.body;
    String responseText;
    if (responseBody != null) {
      BufferedInput source = responseBody.source();
      try {
        ContentType contentType;
        // When kind is 0, the content type is stored already parsed. Any other kind holds a raw
        // media-type string that is parsed here, and a parse failure leaves contentType null so
        // the default charset is used.
        switch (responseBody.kind) {
          case 0:
            contentType = (ContentType) responseBody.contentType;
            break;
          default:
            {
              String mediaType = (String) responseBody.contentType;
              if (mediaType != null) {
                try {
                  contentType = SharedHelpers.parseMediaType(mediaType);
                  break;
                } catch (IllegalArgumentException e) {}
              }
              contentType = null;
              break;
            }
        }
        Charset charset;
        if (contentType != null) {
          charset = CharsetDefaults.DEFAULT;
          String[] parameters = contentType.parameterNamesAndValues;
          // Parameter names and values alternate, so the scan steps by 2 over the names only. For
          // example, ["charset","utf-8"] matches at index 0 and yields "utf-8"; the match ignores
          // case.
          int last = StateValue.progressionLastElement(0, parameters.length - 1, 2);
          String charsetRaw;
          lookup: {
            if (last >= 0) {
              int i1 = 0;
              while (true) {
                if (StringChecks.textEquals(parameters[i1], "charset", true)) {
                  charsetRaw = parameters[i1 + 1];
                  break lookup;
                }
                if (i1 == last) {
                  break;
                }
                i1 += 2;
              }
            }
            charsetRaw = null;
          }
          if (charsetRaw != null) {
            try {
              // An unknown or badly formed charset name makes Charset.forName throw an
              // IllegalArgumentException subtype, which is caught so the default charset is kept.
              charset = Charset.forName(charsetRaw);
            } catch (IllegalArgumentException e) {}
          }
          if (charset == null) {
            charset = CharsetDefaults.DEFAULT;
          }
        } else {
          charset = CharsetDefaults.DEFAULT;
        }
        // The chosen charset goes through readBomAsCharset before the whole source is read as one
        // string.
        responseText = source.readString(SourceUtils.readBomAsCharset(source, charset));
      } catch (Throwable th) {
        try {
          throw th;
        } finally {
          // On failure the original throwable is passed to closeFinally and then rethrown; on
          // success the source is closed once with null.
          CloseHelpers.closeFinally(source, th);
        }
      }
      CloseHelpers.closeFinally(source, null);
    } else {
      responseText = null;
    }
    // The URL is taken from the response's request rather than the url argument.
    String responseUrl = response.request.url.text;
    int code = response.code;
    String status = response.message;
    HeaderList responseHeaders = response.headers;
    Comparator comparator = String.CASE_INSENSITIVE_ORDER;
    TreeMap responseHeadersMap = new TreeMap<>(comparator);
    int size = responseHeaders.size();
    for (; headerIndex < size; headerIndex++) {
      String key = responseHeaders.name(headerIndex);
      Locale locale = Locale.US;
      // Keys are lowercased with Locale.US and the map ignores case, so "Set-Cookie" and
      // "set-cookie" share one list with values in order of arrival.
      String key2 = key.toLowerCase(locale);
      List list = (List) responseHeadersMap.get(key2);
      if (list == null) {
        list = new ArrayList<>(2);
        responseHeadersMap.put(key2, list);
      }
      list.add(responseHeaders.value(headerIndex));
    }
    return new HttpResponse(code, status, responseHeadersMap, responseText,
      responseUrl);
  }

  /**
   * When primary has a parent in mParent, the event goes first to that parent's manager's
   * dispatcher with true, whatever flag this call received. The other lifecycle methods below
   * follow the same pattern.
   */
  public void onFragmentAttached(Fragment fragment, boolean onlyRecursive) {
    Fragment parent = ((FragmentManager) this.primary).mParent;
    if (parent != null)
      parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.onFragmentAttached(fragment, true);
    // Any registered callback ends in an exception.
    Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
    // With no callbacks registered, only the forward to the parent's dispatcher happens; once a
    // callback exists, both branches of onlyRecursive throw, as they do in every onFragment method
    // here.
    if (iterator.hasNext()) {
      if (iterator.next() != null) {
        throw new ClassCastException();
      }
      if (onlyRecursive) {
        throw null;
      }
      throw null;
    }
  }

  public void onFragmentCreated(Fragment fragment, boolean onlyRecursive) {
    FragmentManager fragmentManager = (FragmentManager) this.primary;
    HostCallbacks host = fragmentManager.mHost.callbacks;
    Fragment parent = fragmentManager.mParent;
    if (parent != null)
      parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.onFragmentCreated(fragment, true);
    // Any registered callback ends in an exception.
    Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
    if (iterator.hasNext()) {
      if (iterator.next() != null) {
        throw new ClassCastException();
      }
      if (onlyRecursive) {
        throw null;
      }
      throw null;
    }
  }

  public void onFragmentActivityCreated(Fragment fragment, boolean onlyRecursive) {
    Fragment parent = ((FragmentManager) this.primary).mParent;
    if (parent != null)
      parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.onFragmentActivityCreated(fragment, true);
    // Any registered callback ends in an exception.
    Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
    if (iterator.hasNext()) {
      if (iterator.next() != null) {
        throw new ClassCastException();
      }
      if (onlyRecursive) {
        throw null;
      }
      throw null;
    }
  }

  public void onFragmentStarted(Fragment fragment, boolean onlyRecursive) {
    Fragment parent = ((FragmentManager) this.primary).mParent;
    if (parent != null)
      parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.onFragmentStarted(fragment, true);
    // Any registered callback ends in an exception.
    Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
    if (iterator.hasNext()) {
      if (iterator.next() != null) {
        throw new ClassCastException();
      }
      if (onlyRecursive) {
        throw null;
      }
      throw null;
    }
  }

  public void onFragmentResumed(Fragment fragment, boolean onlyRecursive) {
    Fragment parent = ((FragmentManager) this.primary).mParent;
    if (parent != null)
      parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.onFragmentResumed(fragment, true);
    // Any registered callback ends in an exception.
    Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
    if (iterator.hasNext()) {
      if (iterator.next() != null) {
        throw new ClassCastException();
      }
      if (onlyRecursive) {
        throw null;
      }
      throw null;
    }
  }

  public void onFragmentPaused(Fragment fragment, boolean onlyRecursive) {
    Fragment parent = ((FragmentManager) this.primary).mParent;
    if (parent != null)
      parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.onFragmentPaused(fragment, true);
    // Any registered callback ends in an exception.
    Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
    if (iterator.hasNext()) {
      if (iterator.next() != null) {
        throw new ClassCastException();
      }
      if (onlyRecursive) {
        throw null;
      }
      throw null;
    }
  }

  public void onFragmentStopped(Fragment fragment, boolean onlyRecursive) {
    FragmentManager fragmentManager = (FragmentManager) this.primary;
    HostCallbacks host = fragmentManager.mHost.callbacks;
    Fragment parent = fragmentManager.mParent;
    if (parent != null)
      parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.onFragmentStopped(fragment, true);
    // Any registered callback ends in an exception.
    Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
    if (iterator.hasNext()) {
      if (iterator.next() != null) {
        throw new ClassCastException();
      }
      if (onlyRecursive) {
        throw null;
      }
      throw null;
    }
  }

  public void onFragmentDestroyed(Fragment fragment, boolean onlyRecursive) {
    Fragment parent = ((FragmentManager) this.primary).mParent;
    if (parent != null)
      parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.onFragmentDestroyed(fragment, true);
    // Any registered callback ends in an exception.
    Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
    if (iterator.hasNext()) {
      if (iterator.next() != null) {
        throw new ClassCastException();
      }
      if (onlyRecursive) {
        throw null;
      }
      throw null;
    }
  }

  public void onFragmentDetached(Fragment fragment, boolean onlyRecursive) {
    Fragment parent = ((FragmentManager) this.primary).mParent;
    if (parent != null)
      parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.onFragmentDetached(fragment, true);
    // Any registered callback ends in an exception.
    Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
    if (iterator.hasNext()) {
      if (iterator.next() != null) {
        throw new ClassCastException();
      }
      if (onlyRecursive) {
        throw null;
      }
      throw null;
    }
  }

  public void onFragmentSaveInstanceState(
    Fragment fragment, Bundle outState, boolean onlyRecursive) {
    Fragment parent = ((FragmentManager) this.primary).mParent;
    if (parent != null)
      parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.onFragmentSaveInstanceState(fragment, outState, true);
    // Any registered callback ends in an exception.
    Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
    if (iterator.hasNext()) {
      if (iterator.next() != null) {
        throw new ClassCastException();
      }
      if (onlyRecursive) {
        throw null;
      }
      throw null;
    }
  }

  public void onFragmentPreAttached(Fragment fragment, boolean onlyRecursive) {
    Fragment parent = ((FragmentManager) this.primary).mParent;
    if (parent != null)
      parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.onFragmentPreAttached(fragment, true);
    // Any registered callback ends in an exception.
    Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
    if (iterator.hasNext()) {
      if (iterator.next() != null) {
        throw new ClassCastException();
      }
      if (onlyRecursive) {
        throw null;
      }
      throw null;
    }
  }

  public void onFragmentPreDetached(Fragment fragment, boolean onlyRecursive) {
    Fragment parent = ((FragmentManager) this.primary).mParent;
    if (parent != null)
      parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.onFragmentPreDetached(fragment, true);
    // Any registered callback ends in an exception.
    Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
    if (iterator.hasNext()) {
      if (iterator.next() != null) {
        throw new ClassCastException();
      }
      if (onlyRecursive) {
        throw null;
      }
      throw null;
    }
  }

  public void onFragmentViewCreated(
    Fragment fragment, View view, boolean onlyRecursive) {
    Fragment parent = ((FragmentManager) this.primary).mParent;
    if (parent != null)
      parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.onFragmentViewCreated(fragment, view, true);
    // Any registered callback ends in an exception.
    Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
    if (iterator.hasNext()) {
      if (iterator.next() != null) {
        throw new ClassCastException();
      }
      if (onlyRecursive) {
        throw null;
      }
      throw null;
    }
  }

  public void onFragmentViewDestroyed(Fragment fragment, boolean onlyRecursive) {
    Fragment parent = ((FragmentManager) this.primary).mParent;
    if (parent != null)
      parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.onFragmentViewDestroyed(fragment, true);
    // Any registered callback ends in an exception.
    Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
    if (iterator.hasNext()) {
      if (iterator.next() != null) {
        throw new ClassCastException();
      }
      if (onlyRecursive) {
        throw null;
      }
      throw null;
    }
  }

  /**
   * The boolean is not used; the first value goes into primary and the second into secondary.
   */
  public SecureStorageHelper(Object primaryValue, Object secondaryValue, boolean primaryFirst) {
    this.primary = primaryValue;
    this.secondary = secondaryValue;
  }

  /**
   * A fresh LiveData and future are created, and an IN_PROGRESS state is posted at once; that
   * state leaves the future uncompleted.
   */
  public SecureStorageHelper() {
    this.primary = new MutableLiveData();
    this.secondary = new ResultFuture();
    dispatchLiveDataState(TrackedOperation.IN_PROGRESS);
  }

  /**
   * Both fields are left null, so any method that casts them needs them set from outside first.
   */
  public SecureStorageHelper(int kind) {}

  // Rethrows checked exceptions without declaring them.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast to T is erased at run time, so the Throwable is thrown as it is; callers
    // write throw sneakyThrow(...) so the compiler treats the call site as ending in a throw, and
    // the method never returns.
    throw (T) thrown;
  }
}
