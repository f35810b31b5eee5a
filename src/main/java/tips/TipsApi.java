package tips;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.ArrayList;
import java.util.List;

import models.SavingTip;

/**
 * The local copy of the efficiency lists (rebates, programs, saving tips, education, my
 * applications), kept in EFFICIENCY_PROGRAM_TABLE per user, account and module type. Screens read
 * it first and ask the server only when it is empty.
 */
public final class TipsApi {

    public interface Callback {
        void onTipsLoaded(ArrayList<SavingTip> tips);
    }

    private TipsApi() {
    }

    private static final String[] MODULE_KEYS = {"REBATE", "PROGRAM", "SAVINGTIP", "EDUCATION", "MYAPPLICATION"};

    /**
     * The type key under which a module's list is stored (module 0 to 4); the detail screen tells
     * programs by it ("PROGRAM").
     */
    public static String getModuleKey(int module) {
        return module >= 0 && module < MODULE_KEYS.length ? MODULE_KEYS[module] : String.valueOf(module);
    }

    /**
     * Hands the stored list (possibly empty) to the callback.
     */
    public static void loadTips(ScmDBHelper db, String userId, String accountNumber, String typeKey, Callback callback) {
        ArrayList<SavingTip> tips = new ArrayList<>();
        List<SavingTip> stored = db.getValidationDao().getByKeys(userId, accountNumber, typeKey);
        if (stored != null) {
            tips.addAll(stored);
        }
        callback.onTipsLoaded(tips);
    }

    /**
     * Replaces the stored list of the user, account and type with the given tips.
     */
    public static void saveTips(ScmDBHelper db, String userId, String accountNumber, String typeKey, ArrayList tips, String languageCode) {
        ArrayList<SavingTip> rows = new ArrayList<>();
        for (Object item : tips) {
            SavingTip tip = (SavingTip) item;
            tip.setUserId(userId);
            tip.setUserAccountNumber(accountNumber);
            tip.setType(typeKey);
            tip.setLanguageCode(languageCode);
            rows.add(tip);
        }
        db.getValidationDao().deleteByKeys(userId, accountNumber, typeKey);
        db.getValidationDao().insertAll(rows);
    }

    /**
     * Drops the lists of this type stored for other users and accounts than the signed-in one.
     */
    public static void clearOtherUsers(ScmDBHelper db, String typeKey) {
        SharedprefStorage prefs = SharedprefStorage.getInstance(GlobalAccess.getInstance());
        db.getValidationDao().updateByKeys(prefs.getValue(ScmAppSettings.utilities.getUserIdKey()),
                prefs.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()), typeKey);
    }

    /**
     * Stores a tip's like state ("1" liked, "0" not) and like count.
     */
    public static void updateLikes(ScmDBHelper db, String tipId, boolean isLiked, String likeCount, String userId, String accountNumber, String typeKey) {
        db.getValidationDao().insertEntry(tipId, isLiked ? "1" : "0", likeCount, userId, accountNumber, typeKey);
    }

    /**
     * Stores a tip's program status (enrolled "1", not "0"; for saving tips: in the goal or not).
     */
    public static void updateStatus(ScmDBHelper db, String tipId, String status, String userId, String accountNumber, String typeKey) {
        db.getValidationDao().updateValues(tipId, status, userId, accountNumber, typeKey);
    }

    /**
     * Removes the stored list, so the next load asks the server.
     */
    public static void deleteTips(ScmDBHelper db, String userId, String accountNumber, String typeKey) {
        db.getValidationDao().deleteByKeys(userId, accountNumber, typeKey);
    }
}
