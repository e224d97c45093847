/*
 * Exercises SecureStorageHelper's key setup against a stubbed Android keystore that is installed
 * before each test. A helper built with a mode creates a key pair under an alias made from the
 * package name, and later helpers reuse it; mode 8 only keeps the context. The tests read back the
 * recorded generation spec and unwrap an AES key that was wrapped with the stored public key using
 * RSA.
 */
package app.keys;

import static org.junit.Assert.*;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import app.secure.SecureStorageHelper;
import collections.EmptyValue;
import hostkeystore.AndroidKeyStoreStub;
import java.math.BigInteger;
import java.security.*;
import java.util.*;
import javax.crypto.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class KeysTest {
  private final Context app = RuntimeEnvironment.getApplication();
  private final String alias = app.getPackageName() + ".FlutterSecureStoragePluginKey";

  @Before
  public void install() {
    AndroidKeyStoreStub.install();
  }

  private static KeyStore store() throws Exception {
    KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
    ks.load(null);
    return ks;
  }

  @Test
  public void createsTheKeyOnceAndRestoresTheLocale() throws Exception {
    // A non-default locale is set first so the test can check that key creation leaves the default
    // locale as it found it.
    Locale.setDefault(Locale.GERMANY);
    SecureStorageHelper h = new SecureStorageHelper(app, 0);
    assertEquals(alias, h.primary);
    assertEquals(Locale.GERMANY, Locale.getDefault());
    // A second helper with another mode must reuse the existing entry, so the key read back is the
    // very same object.
    Key key = store().getKey(alias, null);
    new SecureStorageHelper(app, 1);
    assertSame(key, store().getKey(alias, null));

    // The stub records the spec used for generation, which lets the test check the certificate
    // subject, serial, validity and allowed cipher settings.
    KeyGenParameterSpec spec = AndroidKeyStoreStub.specOf(alias);
    assertEquals("CN=" + alias, spec.getCertificateSubject().getName());
    assertEquals(BigInteger.ONE, spec.getCertificateSerialNumber());
    Calendar end = Calendar.getInstance();
    end.setTime(spec.getCertificateNotBefore());
    // The expected end of validity is 25 years after the spec's start time.
    end.add(Calendar.YEAR, 25);
    // start and end are two Calendar.getInstance() calls, which may be a millisecond apart.
    assertEquals(end.getTimeInMillis(), spec.getCertificateNotAfter().getTime(), 50);
    assertArrayEquals(new String[] {"ECB"}, spec.getBlockModes());
    assertArrayEquals(new String[] {"PKCS1Padding"}, spec.getEncryptionPaddings());
    assertArrayEquals(new String[] {"SHA-256"}, spec.getDigests());
  }

  @Test
  public void mode8KeepsTheContextOnly() throws Exception {
    // Mode 8 must create no key entry, so the store size is compared before and after.
    int size = store().size();
    SecureStorageHelper h = new SecureStorageHelper(app, 8);
    assertSame(app, h.primary);
    assertSame(EmptyValue.INSTANCE, h.secondary);
    assertEquals(size, store().size());
  }

  @Test
  public void unwrapsAnAesKeyAndNamesAMissingAlias() throws Exception {
    SecureStorageHelper h = new SecureStorageHelper(app, 0);
    SecretKey aes = KeyGenerator.getInstance("AES").generateKey();
    Cipher wrap = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    wrap.init(Cipher.WRAP_MODE, store().getCertificate(alias).getPublicKey());
    assertEquals(aes, h.unwrapKey(wrap.wrap(aes)));

    // With the alias set to a name that has no entry, unwrapKey fails with a message naming that
    // alias.
    h.primary = "none";
    Exception e = assertThrows(Exception.class, () -> h.unwrapKey(new byte[0]));
    assertEquals("No key found under alias: none", e.getMessage());
  }
}
