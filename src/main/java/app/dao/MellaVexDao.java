/*
 * Declares bulk insert and per-user lookup of PaymentLocation records.
 */
package app.dao;

import java.util.List;

import entity.PaymentLocation;

public interface MellaVexDao {

    void insertAll(List<PaymentLocation> items);

    List<PaymentLocation> getByUserId(String userId);
}
