/*
 * Wraps fingerprint authentication around an AES key kept in the Android Key Store. The
 * constructor only fetches the FingerprintManager. init must be called next to obtain the key
 * store, key generator and ciphers and to generate the default key. Only then can authenticate
 * run, since it dereferences those fields with !!. authenticate prepares the encrypt cipher with
 * initCipher and opens a FingerprintDialog, passing the cipher as the CryptoObject along with the
 * caller's callback; the dialog starts in the normal stage, or in the new-enrollment stage if a
 * new enrollment has invalidated the key.
 */
package app.fingerprint

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import app.base.BaseActivity
import androidx.core.content.ContextCompat
import app.fingerprint2.FingerprintCallback
import app.fingerprint2.FingerprintDialog
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey

/**
 * ****************************************************************************************
 * Class Name: FingerprintHelper
 * Description: This class is used to authenticate finger print.
 *
 */
class FingerprintHelper(context: Context, onClickListener: FingerprintCallback) {

    /**
     * Used for the permission checks, and cast to BaseActivity in authenticate to reach its
     * fragment manager.
     */
    private var context: Context? = context
    private var listener: FingerprintCallback? = onClickListener
    /**
     * Set in the init block from the system service; where that service returns null, the
     * availability checks report false.
     */
    private var fingerprintManager: FingerprintManager?
    private var keyStore: KeyStore? = null
    private var keyGenerator: KeyGenerator? = null

    /**
     * Initialized with the default key in initCipher and wrapped in the CryptoObject that is
     * handed to the dialog.
     */
    private var encryptCipher: Cipher? = null

    private var decryptCipher: Cipher? = null



    private val loginKeyName = "login_key"

    private val secretMessage = "Very secret message"

    private val keyNotInvalidatedTag = "key_not_invalidated"

    /**
     * Alias under which init generates the key and authenticate looks it up.
     */
    private val defaultKeyName = "default_key"

    /**
     * Fragment tag used each time authenticate shows the dialog.
     */
    private val dialogTag = "myFragment"

init{
    this.fingerprintManager = context.getSystemService(FingerprintManager::class.java)

}

    private fun initCipher(cipher: Cipher,
                           keyName: String): Boolean {
        try {
            // An AndroidKeyStore instance must be loaded before keys can be read; null means no
            // input stream and no password.
            keyStore!!.load(null)
            // getKey returns null for an alias that does not exist, and the cast then throws an
            // exception that none of the catch blocks below handle.
            val key = keyStore!!.getKey(keyName, null) as SecretKey
            cipher.init(Cipher.ENCRYPT_MODE, key)
            return true
        } catch (e: KeyPermanentlyInvalidatedException) {
            return false
        } catch (e: KeyStoreException) {
            // Every other failure is treated as unrecoverable and rethrown unchecked, with the
            // cause attached.
            throw RuntimeException("Failed to init Cipher", e)
        } catch (e: CertificateException) {
            throw RuntimeException("Failed to init Cipher", e)
        } catch (e: UnrecoverableKeyException) {
            throw RuntimeException("Failed to init Cipher", e)
        } catch (e: IOException) {
            throw RuntimeException("Failed to init Cipher", e)
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException("Failed to init Cipher", e)
        } catch (e: InvalidKeyException) {
            throw RuntimeException("Failed to init Cipher", e)
        }

    }

    /**
     * Creates a symmetric key in the Android Key Store which can only be used after the user has
     * authenticated.
     *
     * @param keyName                          the name of the key to be created
     * @param invalidatedByBiometricEnrollment whether the created key is invalidated when a new
     * fingerprint is enrolled (only applied on API 24 and above).
     */
    fun createKey(keyName: String, invalidatedByBiometricEnrollment: Boolean) {
        try {
            // The store must be loaded before the generator writes a key into it.
            keyStore!!.load(null)

            // The key may encrypt and decrypt using CBC mode and PKCS7 padding, matching the
            // transformation init uses for both ciphers. Because user authentication is required,
            // the key is usable only after a fingerprint match, which is why the cipher is passed
            // to the dialog as a CryptoObject.
            val builder = KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_ENCRYPT or
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)

            // setInvalidatedByBiometricEnrollment exists only from API 24, so on older versions
            // the flag passed in has no effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment)
            }
            keyGenerator!!.init(builder.build())
            keyGenerator!!.generateKey()
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        } catch (e: InvalidAlgorithmParameterException) {
            throw RuntimeException(e)
        } catch (e: CertificateException) {
            throw RuntimeException(e)
        } catch (e: IOException) {
            throw RuntimeException(e)
        }

    }


    /**
     * Obtains the key store, the key generator and the [Cipher] instances and creates the
     * default key with [createKey].
     */
    fun init() {
        try {
            // Each lookup failure is rethrown unchecked, so a call to init either leaves every
            // field set or throws.
            keyStore = KeyStore.getInstance("AndroidKeyStore")
        } catch (e: KeyStoreException) {
            throw RuntimeException("Failed to get an instance of KeyStore", e)
        }

        try {
            keyGenerator = KeyGenerator
                    .getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException("Failed to get an instance of KeyGenerator", e)
        } catch (e: NoSuchProviderException) {
            throw RuntimeException("Failed to get an instance of KeyGenerator", e)
        }

        try {
            // The transformation is built from the same constants as the key's block mode and
            // padding, giving "AES/CBC/PKCS7Padding".
            encryptCipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7)
            decryptCipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7)
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException("Failed to get an instance of Cipher", e)
        } catch (e: NoSuchPaddingException) {
            throw RuntimeException("Failed to get an instance of Cipher", e)
        }

        // Passing true means that on API 24 and above a later fingerprint enrollment invalidates
        // this key, which initCipher then reports as false.
        createKey(defaultKeyName, true)

    }


    fun authenticate() {
        // Requires init to have run first, since encryptCipher is null before that and the !!
        // throws.
        if (initCipher(encryptCipher!!, defaultKeyName)) {
            // The key is valid: show the fingerprint dialog.
            val fragment = FingerprintDialog()
            // Both branches build the same dialog; they differ only in the stage passed to
            // setStage.
            fragment.setCryptoObject(
                    FingerprintManager.CryptoObject((encryptCipher!!)))
            fragment.setCallback(listener!!)
            fragment.setStage(FingerprintDialog.Stage.FINGERPRINT)
            fragment.isCancelable = false
            // The cast requires the context given to the constructor to be a BaseActivity; the
            // dialog is shown through the activity's framework fragmentManager.
            fragment.show((context as BaseActivity).fragmentManager, dialogTag)
        } else {
            // The key was permanently invalidated, e.g. because a new fingerprint got
            // enrolled, so show the dialog in the new-enrollment stage.
            val fragment = FingerprintDialog()
            fragment.setCryptoObject(
                    FingerprintManager.CryptoObject((encryptCipher!!)))
            fragment.setCallback(listener!!)
            fragment.setStage(FingerprintDialog.Stage.NEW_FINGERPRINT_ENROLLED)
            fragment.isCancelable = false
            fragment.show((context as BaseActivity).fragmentManager, dialogTag)
        }
    }

    /**
     * Check if finger print is enrolled
     *
     * @return true if the permission is granted and a fingerprint is enrolled
     */
    fun isFingerprintEnrolled(): Boolean {
        // Without USE_FINGERPRINT granted, the manager is not queried and the result is false; a
        // null manager also gives false.
        return if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
            fingerprintManager?.hasEnrolledFingerprints() ?: false
        } else {
            false
        }
    }

    /**
     * Check if finger print is available
     *
     * @return true if the permission is granted and fingerprint hardware is present
     */
    fun isFingerprintHardwareAvailable(): Boolean {
        // Uses the same permission gate as isFingerprintEnrolled, but checks only for the sensor,
        // so it can return true while no fingerprint is enrolled.
        return if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
            fingerprintManager?.isHardwareDetected ?: false
        } else {
            false
        }
    }

}
