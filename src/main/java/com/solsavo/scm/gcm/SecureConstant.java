/*
 * Holds a single instance whose getters fetch encrypted strings from native methods in native-lib
 * and return them decrypted by a new CipherHelper on every call, so no decrypted value is kept in
 * a field.
 */
package com.solsavo.scm.gcm;

import com.solsavo.scm_mobile.utilities.CipherHelper;

// Values are kept encrypted in native-lib and decrypted on each access.
public  final class SecureConstant{

    /**
     * Static initializers run in textual order, so this instance exists before the library loads;
     * that works because the constructor calls no native code and native methods are bound only
     * when first called.
     */
    public final static SecureConstant instance = new SecureConstant();

    // The same instance under the name AesEncryptor and LoginService use.
    public final static SecureConstant INSTANCE = instance;

    static {
        System.loadLibrary("native-lib");
    }

    private SecureConstant() {
    }

    private final native String ALAE();

    private final native String ALSH();

    private final native String AP();

    private final native String APADD();

    private final native String AU();

    private final native String NCI();

    private final native String NCS();

    private final native String enck();

    /**
     * Each getter repeats both the native call and the decryption, so a caller that needs a value
     * often should keep the result itself.
     */
    public final String getAlae() {
        CipherHelper mCipherHelper=new CipherHelper();
        return  mCipherHelper.decryptString(this.ALAE());
    }

    public final String getAp() {
        CipherHelper mCipherHelper=new CipherHelper();
        return  mCipherHelper.decryptString(this.AP());
    }

    public final String getApAdd() {
        CipherHelper mCipherHelper=new CipherHelper();
        return  mCipherHelper.decryptString(this.APADD());
    }

    public final String getAu() {
        CipherHelper mCipherHelper=new CipherHelper();
        return  mCipherHelper.decryptString(this.AU());
    }

    public final String getEnck() {
        CipherHelper mCipherHelper=new CipherHelper();
        return  mCipherHelper.decryptString(enck());
    }

    public final String getNci() {
        CipherHelper mCipherHelper=new CipherHelper();
        return  mCipherHelper.decryptString(this.NCI());
    }

    public final String getNcs() {
        CipherHelper mCipherHelper=new CipherHelper();
        return  mCipherHelper.decryptString(this.NCS());
    }



}
