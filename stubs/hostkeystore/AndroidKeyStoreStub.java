/*
 * Host stand-in for the device's AndroidKeyStore. On a phone the system installs the
 * "AndroidKeyStore" and "AndroidKeyStoreBCWorkaround" security providers; the JVM and Robolectric
 * have neither. This file gives both: a KeyStore "AndroidKeyStore" with its entries kept in memory,
 * a KeyPairGenerator "RSA" that takes a KeyGenParameterSpec and stores a real RSA key pair under its
 * keystore alias, and a Cipher "RSA/ECB/PKCS1Padding" that hands on to the JDK's own RSA cipher.
 * Callers (tests) call install() first, as the system would.
 */
package hostkeystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

public final class AndroidKeyStoreStub {
  /** The entries by alias, shared by every KeyStore instance as on a device. */
  static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<>();

  private AndroidKeyStoreStub() {}

  /** A generated key pair with the spec it was made from. */
  static final class Entry {
    final KeyPair pair;
    final KeyGenParameterSpec spec;

    Entry(KeyPair pair, KeyGenParameterSpec spec) {
      this.pair = pair;
      this.spec = spec;
    }
  }

  /**
   * The spec the alias' key was made from, or null: what the device's self-signed certificate
   * would carry (subject, serial number, validity) along with the key's paddings and modes.
   */
  public static KeyGenParameterSpec specOf(String alias) {
    Entry entry = ENTRIES.get(alias);
    return entry == null ? null : entry.spec;
  }

  /** Installs both providers after the JDK's own, so plain getInstance calls still get the JDK's. */
  public static void install() {
    Provider store = new Provider("AndroidKeyStore", "1.0", "in-memory AndroidKeyStore stand-in") {};
    store.put("KeyStore.AndroidKeyStore", Store.class.getName());
    store.put("KeyPairGenerator.RSA", Generator.class.getName());
    Security.addProvider(store);
    Provider workaround =
      new Provider("AndroidKeyStoreBCWorkaround", "1.0", "RSA cipher for AndroidKeyStore keys") {};
    workaround.put("Cipher.RSA/ECB/PKCS1Padding", RsaCipher.class.getName());
    Security.addProvider(workaround);
  }

  /** Stands in for the self-signed certificate the device makes; it only carries the public key. */
  static final class KeyCertificate extends Certificate {
    private final PublicKey key;

    KeyCertificate(PublicKey key) {
      super("X.509");
      this.key = key;
    }

    @Override
    public PublicKey getPublicKey() {
      return key;
    }

    @Override
    public byte[] getEncoded() {
      throw new UnsupportedOperationException("the stand-in certificate has no encoding");
    }

    @Override
    public void verify(PublicKey key) {
      throw new UnsupportedOperationException("the stand-in certificate has no signature");
    }

    @Override
    public void verify(PublicKey key, String sigProvider) {
      throw new UnsupportedOperationException("the stand-in certificate has no signature");
    }

    @Override
    public String toString() {
      return "certificate for " + key;
    }
  }

  public static final class Store extends KeyStoreSpi {
    @Override
    public void engineLoad(InputStream stream, char[] password) {
      // Nothing to read: the entries live in memory.
    }

    @Override
    public Key engineGetKey(String alias, char[] password) {
      Entry entry = ENTRIES.get(alias);
      return entry == null ? null : entry.pair.getPrivate();
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
      Entry entry = ENTRIES.get(alias);
      return entry == null ? null : new KeyCertificate(entry.pair.getPublic());
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
      Certificate certificate = engineGetCertificate(alias);
      return certificate == null ? null : new Certificate[] {certificate};
    }

    @Override
    public boolean engineContainsAlias(String alias) {
      return ENTRIES.containsKey(alias);
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
      return ENTRIES.containsKey(alias);
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
      return false;
    }

    @Override
    public Enumeration<String> engineAliases() {
      return Collections.enumeration(ENTRIES.keySet());
    }

    @Override
    public int engineSize() {
      return ENTRIES.size();
    }

    @Override
    public void engineDeleteEntry(String alias) {
      ENTRIES.remove(alias);
    }

    @Override
    public Date engineGetCreationDate(String alias) {
      throw new UnsupportedOperationException();
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
      throw new UnsupportedOperationException("keys are made by the KeyPairGenerator");
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
      throw new UnsupportedOperationException("keys are made by the KeyPairGenerator");
    }

    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) {
      throw new UnsupportedOperationException();
    }
  }

  public static final class Generator extends KeyPairGeneratorSpi {
    private KeyGenParameterSpec spec;

    @Override
    public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
      spec = (KeyGenParameterSpec) params;
    }

    @Override
    public void initialize(int keysize, SecureRandom random) {
      throw new UnsupportedOperationException("KeyGenParameterSpec required");
    }

    @Override
    public KeyPair generateKeyPair() {
      try {
        // The JDK's RSA generator comes first in the provider order. The spec sets no size, so
        // the keystore's default of 2048 bits is used.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        ENTRIES.put(spec.getKeystoreAlias(), new Entry(pair, spec));
        return pair;
      } catch (NoSuchAlgorithmException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  public static final class RsaCipher extends CipherSpi {
    private final Cipher jdkCipher;

    public RsaCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
      // The JDK's cipher comes first in the provider order.
      jdkCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    }

    @Override
    protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
      throw new NoSuchAlgorithmException("the mode is fixed to ECB");
    }

    @Override
    protected void engineSetPadding(String padding) throws NoSuchPaddingException {
      throw new NoSuchPaddingException("the padding is fixed to PKCS1");
    }

    @Override
    protected int engineGetBlockSize() {
      return jdkCipher.getBlockSize();
    }

    @Override
    protected int engineGetOutputSize(int inputLen) {
      return jdkCipher.getOutputSize(inputLen);
    }

    @Override
    protected byte[] engineGetIV() {
      return jdkCipher.getIV();
    }

    @Override
    protected AlgorithmParameters engineGetParameters() {
      return jdkCipher.getParameters();
    }

    @Override
    protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
      jdkCipher.init(opmode, key, random);
    }

    @Override
    protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
      throws InvalidKeyException, InvalidAlgorithmParameterException {
      jdkCipher.init(opmode, key, params, random);
    }

    @Override
    protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
      throws InvalidKeyException, InvalidAlgorithmParameterException {
      jdkCipher.init(opmode, key, params, random);
    }

    @Override
    protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
      return jdkCipher.update(input, inputOffset, inputLen);
    }

    @Override
    protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
      throws ShortBufferException {
      return jdkCipher.update(input, inputOffset, inputLen, output, outputOffset);
    }

    @Override
    protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
      throws IllegalBlockSizeException, BadPaddingException {
      return jdkCipher.doFinal(input, inputOffset, inputLen);
    }

    @Override
    protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
      throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
      return jdkCipher.doFinal(input, inputOffset, inputLen, output, outputOffset);
    }

    @Override
    protected byte[] engineWrap(Key key) throws IllegalBlockSizeException, InvalidKeyException {
      return jdkCipher.wrap(key);
    }

    @Override
    protected Key engineUnwrap(byte[] wrappedKey, String wrappedKeyAlgorithm, int wrappedKeyType)
      throws InvalidKeyException, NoSuchAlgorithmException {
      return jdkCipher.unwrap(wrappedKey, wrappedKeyAlgorithm, wrappedKeyType);
    }
  }
}
