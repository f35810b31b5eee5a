/*
 * Stand-in for the utility's billing side, which the app's billing part (app.billing.BillingRequests,
 * account.api.AccountApi's payment calls) talks to:
 *   - the customer-information service the bill screen reads first (cis/CISService/..., in the app a
 *     setting, ScmAppSettings.getCisApiUrl()): account details, latest statement, consumption, payments;
 *   - the utility API (api/Billing/..., api/Usage/GetCurrentRate): the bill, billing settings, rate
 *     tiers, payment extension, payment history, rate analysis, AutoPay, level pay, budget, pre-login
 *     account verification, states, bank routing;
 *   - the billing API (billing/Billing/GetInvoiceHistory): the bills;
 *   - the payment processor (payment/Payment/...): one-time and tokenized payments, the saved cards and
 *     bank accounts (one wallet per account, also for My account) and text-to-pay.
 * No real processor is called: this one checks a payment against the limits, the balance and the card
 * (Luhn check, expiry, the declined test numbers of billing.json), records it and lowers the balance.
 * Each account's ledger is seeded from stubs/server/data/billing.json and the account rows: monthly bills
 * computed from the seasonal usage and the rates, each one paid except the latest. Every reply is
 * computed from the request and the ledger, so what a screen saves is what it reads next.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer.Message;
import stubserver.StubServer.Refusal;
import stubserver.StubServer.Request;

final class BillingHandlers {

    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    static final DateTimeFormatter US = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);
    static final String[] SERVICES = {"Power", "Water", "Gas"};

    /** One bill. */
    static final class Bill {
        String id;
        LocalDate from, to, billDate, due;
        final Map<String, Double> usage = new LinkedHashMap<>();
        final Map<String, Double> charges = new LinkedHashMap<>();
        double total;
    }

    /** One payment received. */
    static final class Payment {
        String id;
        LocalDate date;
        double amount;
        String method;
        String last4;
    }

    /** One account's billing state. */
    static final class Ledger {
        final JsonObject account;
        final List<String> services = new ArrayList<>();
        final List<Bill> bills = new ArrayList<>();
        final List<Payment> payments = new ArrayList<>();
        final List<JsonObject> wallet = new ArrayList<>();
        int extensionDays;
        /** The AutoPay enrolment: {PayTypeId "1" card / "2" bank, PayId, Day, Id}, or null. */
        JsonObject recurring;
        boolean levelPay;
        double budget;
        boolean budgetNotify;
        /** The text-to-pay enrolment: {Phone, MethodId, Installments}, or null. */
        JsonObject textToPay;

        Ledger(JsonObject account) {
            this.account = account;
        }

        String number() {
            return account.get("AccountNumber").getAsString();
        }

        Bill latest() {
            return bills.get(bills.size() - 1);
        }

        double balance() {
            double sum = 0;
            for (Bill bill : bills) {
                sum += bill.total;
            }
            for (Payment payment : payments) {
                sum -= payment.amount;
            }
            return round(sum);
        }

        LocalDate dueDate() {
            return latest().due.plusDays(extensionDays);
        }

        Payment lastPayment() {
            return payments.isEmpty() ? null : payments.get(payments.size() - 1);
        }

        double paidSince(LocalDate date) {
            double sum = 0;
            for (Payment payment : payments) {
                if (!payment.date.isBefore(date)) {
                    sum += payment.amount;
                }
            }
            return round(sum);
        }
    }

    private final State state;
    private final JsonObject data;
    private final Map<String, Ledger> ledgers = new LinkedHashMap<>();
    private final AtomicInteger transactions = new AtomicInteger(70000);
    /** Pre-login payer ids (from the account check) and the account each may pay. */
    private final Map<String, String> payers = new java.util.HashMap<>();

    private BillingHandlers(State state) {
        this.state = state;
        this.data = state.data("billing.json").getAsJsonObject();
        for (JsonObject account : state.accounts()) {
            ledgers.put(account.get("AccountNumber").getAsString(), seed(account));
        }
    }

    static void register(StubServer server) {
        BillingHandlers h = new BillingHandlers(server.state());
        String cis = "cis/CISService/";
        server.register(cis + "GetAccountDetails", h::accountDetails);
        server.register(cis + "GetStatementHistoryDetails", h::statement);
        server.register(cis + "GetConsumptionHistoryDetails", h::consumption);
        server.register(cis + "GetPaymentHistoryDetails", h::cisPayments);
        String api = StubServer.API;
        server.register(api + "Billing/GetBill", h::bill);
        server.register(api + "Billing/NetConfigureBilling", h::configuration);
        server.register(api + "Usage/GetCurrentRate", h::currentRate);
        server.register(api + "Billing/SetPaymentExtension", h::paymentExtension);
        server.register(api + "Billing/GetBillingHistoryList", h::paymentHistory);
        server.register(api + "Billing/GetStateList", request -> h.states());
        server.register(api + "Billing/GetBankRouting", h::bankRouting);
        server.register(api + "Billing/EnrollLevelPlan", h::levelPlan);
        server.register(api + "Billing/GetAvgBill", h::averageBill);
        server.register(api + "Billing/GetMyBudgetBill", h::budget);
        server.register(api + "Billing/SetBudgetBill", h::setBudget);
        server.register(api + "Billing/GetAccountRecurringPayment", h::recurring);
        server.register(api + "Billing/SetAccountRecurringPayment", h::setRecurring);
        server.register(api + "Billing/GetRateAnalysis", h::rateAnalysis);
        server.register(api + "Billing/OneTimePaymentVerification", h::verifyPayer);
        server.register("billing/Billing/GetInvoiceHistory", h::invoiceHistory);
        String pay = "payment/Payment/";
        server.register(pay + "GetPaymentProfiles", h::paymentProfiles);
        server.register(pay + "CreateProfile", h::createProfile);
        server.register(pay + "GetTokenDetails", h::tokenDetails);
        server.register(pay + "TokenizedPayment", h::tokenizedPayment);
        server.register(pay + "OneTimePayment", h::oneTimePayment);
        server.register(pay + "UpdateProfile", h::updateProfile);
        server.register(pay + "GetTextToPayProfile", h::textToPayProfile);
        server.register(pay + "SignupforTextandPay", h::signUpTextToPay);
        server.register(pay + "UpdateTextandPay", h::signUpTextToPay);
        server.register(pay + "DeleteTextandPay", h::deleteTextToPay);
        server.register(pay + "DeletePaymentProfiles", h::deleteProfile);
        server.register(pay + "SetDefaultPaymentProfile", h::setDefaultProfile);
        current = h;
    }

    /** The handlers of the server started last (tests run one server at a time). */
    private static volatile BillingHandlers current;

    /**
     * The live saved methods of an account (by account, utility account or customer number), for other
     * parts' handlers: {PaymentProfileId, PaymentToken, PaymentType 1 card/3 bank, Number, ExpMonth,
     * ExpYear, BankName, Routing, Name, Default}. Synchronize on the list to change it.
     */
    static List<JsonObject> wallet(String accountNumber) throws Refusal {
        return current.ledger(accountNumber).wallet;
    }

    // ----- the ledger -----

    private Ledger seed(JsonObject account) {
        Ledger ledger = new Ledger(account);
        String meters = account.has("MeterType") ? account.get("MeterType").getAsString() : "E";
        JsonObject services = data.getAsJsonObject("Services");
        for (String service : SERVICES) {
            if (meters.contains(services.getAsJsonObject(service).get("Code").getAsString())) {
                ledger.services.add(service);
            }
        }
        int months = data.get("HistoryMonths").getAsInt();
        LocalDate latest = LocalDate.now().minusDays(data.get("BillDayOffset").getAsInt());
        for (int i = months - 1; i >= 0; i--) {
            LocalDate billDate = latest.minusMonths(i);
            Bill bill = new Bill();
            bill.billDate = billDate;
            bill.from = billDate.minusMonths(1);
            bill.to = billDate.minusDays(1);
            bill.due = billDate.plusDays(data.get("DueDays").getAsInt());
            bill.id = "INV-" + ledger.number() + "-" + billDate.format(DateTimeFormatter.ofPattern("yyyyMM"));
            for (String service : ledger.services) {
                JsonObject s = services.getAsJsonObject(service);
                double use = s.getAsJsonArray("Usage").get(bill.from.getMonthValue() - 1).getAsDouble();
                double charge = round(use * s.get("Rate").getAsDouble() + s.get("Fixed").getAsDouble());
                bill.usage.put(service, use);
                bill.charges.put(service, charge);
                bill.total += charge;
            }
            bill.total = round(bill.total);
            ledger.bills.add(bill);
            if (i > 0) {
                Payment payment = new Payment();
                payment.id = "TX" + transactions.incrementAndGet();
                payment.date = billDate.plusDays(15);
                payment.amount = bill.total;
                payment.method = "Card";
                payment.last4 = "1111";
                ledger.payments.add(payment);
            }
        }
        JsonObject wallets = data.getAsJsonObject("Wallet");
        if (wallets.has(ledger.number())) {
            for (JsonElement entry : wallets.getAsJsonArray(ledger.number())) {
                addToWallet(ledger, entry.getAsJsonObject().deepCopy());
            }
        }
        return ledger;
    }

    /** The ledger of an account, found by its account number, utility account number or customer number. */
    Ledger ledger(String number) throws Refusal {
        String wanted = number == null ? "" : number.replace("-", "").trim();
        synchronized (ledgers) {
            for (Ledger ledger : ledgers.values()) {
                JsonObject a = ledger.account;
                if (!wanted.isEmpty() && (wanted.equals(a.get("AccountNumber").getAsString())
                        || wanted.equals(a.get("UtilityAccountNumber").getAsString())
                        || (a.has("CustomerNo") && wanted.equalsIgnoreCase(a.get("CustomerNo").getAsString())))) {
                    return ledger;
                }
            }
        }
        throw new Refusal("No account was found for " + number + ".");
    }

    static double round(double value) {
        return Math.round(value * 100.0) / 100.0;
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    static String iso(LocalDate date) {
        return date.atStartOfDay().format(ISO);
    }

    /** A date the app sent (MM/dd/yyyy, yyyy-MM-dd or the ISO form), or null. */
    static LocalDate parseDate(String text) {
        String t = text == null ? "" : text.trim();
        for (DateTimeFormatter f : new DateTimeFormatter[]{US, DateTimeFormatter.ISO_LOCAL_DATE}) {
            try {
                return LocalDate.parse(t, f);
            } catch (DateTimeParseException e) {
                // next
            }
        }
        try {
            return LocalDateTime.parse(t, ISO).toLocalDate();
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    // ----- the customer-information service -----

    private JsonObject accountDetails(Request request) throws Refusal {
        Ledger l = ledger(request.param("accountNumber"));
        synchronized (l) {
            JsonObject a = l.account;
            JsonObject o = new JsonObject();
            o.addProperty("AccountNumber", l.number());
            o.addProperty("AccountStatus", "Active");
            o.addProperty("AccountBlocked", false);
            o.addProperty("PrimaryCustomerFirstName", a.get("FirstName").getAsString());
            o.addProperty("PrimaryCustomerLastName", a.get("LastName").getAsString());
            o.addProperty("ServiceAddressCity", a.get("CityName").getAsString());
            o.addProperty("ServiceAddressState", a.get("StateCode").getAsString());
            o.addProperty("ServiceAddressZip", a.get("ZipCode").getAsString());
            double balance = l.balance();
            o.addProperty("TotalDueAmount", balance);
            o.addProperty("PastDueAmount", LocalDate.now().isAfter(l.dueDate()) ? Math.max(0, balance) : 0);
            o.addProperty("LastBillDueDate", iso(l.dueDate()));
            o.addProperty("LastBillTransactionDate", iso(l.latest().billDate));
            Payment last = l.lastPayment();
            o.addProperty("LastPaymentDate", last == null ? "" : iso(last.date));
            o.addProperty("LastPaymentAmount", last == null ? 0 : last.amount);
            o.addProperty("CustomerType", a.get("CustomerTypeDesc").getAsString());
            return o;
        }
    }

    private JsonObject statement(Request request) throws Refusal {
        Ledger l = ledger(request.param("accountNumber"));
        synchronized (l) {
            Bill bill = l.latest();
            Bill previous = l.bills.size() > 1 ? l.bills.get(l.bills.size() - 2) : null;
            double paid = l.paidSince(previous == null ? bill.from : previous.billDate);
            double previousBalance = round(l.balance() + paid - bill.total);
            JsonObject o = new JsonObject();
            o.addProperty("AccountNumber", l.number());
            o.addProperty("BillFromDate", iso(bill.from));
            o.addProperty("BillToDate", iso(bill.to));
            o.addProperty("PreviousMeterReadDate", iso(bill.from));
            o.addProperty("CurrentMeterReadDate", iso(bill.to));
            o.addProperty("BillDate", iso(bill.billDate));
            o.addProperty("PreviousBalance", previousBalance);
            o.addProperty("Penalties", 0);
            o.addProperty("Adjustments", 0);
            o.addProperty("Payments", paid);
            Payment last = l.lastPayment();
            o.addProperty("LastPaymentDate", last == null ? "" : iso(last.date));
            o.addProperty("BalanceAtBilling", round(previousBalance + bill.total));
            o.addProperty("CurrentCharges", bill.total);
            o.addProperty("BalanceDue", l.balance());
            o.addProperty("DueDate", iso(l.dueDate()));
            o.addProperty("PenaltyDate", iso(l.dueDate().plusDays(1)));
            o.addProperty("BalanceAfterDueDate", round(l.balance() * 1.015));
            return o;
        }
    }

    private JsonObject consumption(Request request) throws Refusal {
        Ledger l = ledger(request.param("accountNumber"));
        synchronized (l) {
            Bill bill = l.latest();
            JsonObject services = data.getAsJsonObject("Services");
            JsonArray list = new JsonArray();
            // Power last: the bill screen shows one usage, the last service's.
            List<String> order = new ArrayList<>(l.services);
            if (order.remove("Power")) {
                order.add("Power");
            }
            for (String service : order) {
                JsonObject s = services.getAsJsonObject(service);
                double use = bill.usage.get(service);
                long days = bill.to.toEpochDay() - bill.from.toEpochDay() + 1;
                JsonObject measurement = new JsonObject();
                measurement.addProperty("MeasurementType", "Consumption");
                measurement.addProperty("BilledConsumption", use);
                measurement.addProperty("ConsumptionUnits", s.get("Unit").getAsString());
                measurement.addProperty("PreviousMeterRead", 10000);
                measurement.addProperty("CurrentMeterRead", 10000 + use);
                measurement.addProperty("AverageDailyUse", round(use / days));
                JsonArray measurements = new JsonArray();
                measurements.add(measurement);
                JsonObject meter = new JsonObject();
                meter.addProperty("MeterNumber", s.get("Meter").getAsString());
                meter.addProperty("PreviousMeterReadDate", iso(bill.from));
                meter.addProperty("CurrentMeterReadDate", iso(bill.to));
                meter.addProperty("DaysBetweenReads", days);
                meter.add("Measurements", measurements);
                JsonArray meters = new JsonArray();
                meters.add(meter);
                JsonObject entry = new JsonObject();
                entry.addProperty("ServiceCode", s.get("Code").getAsString());
                entry.addProperty("ServiceDescription", s.get("Description").getAsString());
                entry.add("Meters", meters);
                list.add(entry);
            }
            JsonObject o = new JsonObject();
            o.addProperty("AccountNumber", l.number());
            o.addProperty("BillingDate", iso(bill.billDate));
            o.add("Services", list);
            return o;
        }
    }

    /** The payments received since startDate, newest first. */
    private JsonArray cisPayments(Request request) throws Refusal {
        Ledger l = ledger(request.param("accountNumber"));
        LocalDate start = parseDate(request.param("startDate"));
        synchronized (l) {
            JsonArray rows = new JsonArray();
            for (int i = l.payments.size() - 1; i >= 0; i--) {
                Payment p = l.payments.get(i);
                if (start != null && p.date.isBefore(start)) {
                    continue;
                }
                Bill bill = billBefore(l, p.date);
                JsonObject row = new JsonObject();
                row.addProperty("AccountNumber", l.number());
                row.addProperty("BillingDate", bill == null ? "" : iso(bill.billDate));
                row.addProperty("PaymentAmount", money(p.amount));
                row.addProperty("PaymentDate", iso(p.date));
                row.addProperty("ServiceFromDate", bill == null ? "" : iso(bill.from));
                row.addProperty("ServiceToDate", bill == null ? "" : iso(bill.to));
                row.addProperty("TransactionDescription", p.method + " payment " + p.id);
                row.addProperty("TransactionType", "Payment");
                rows.add(row);
            }
            return rows;
        }
    }

    private static Bill billBefore(Ledger l, LocalDate date) {
        Bill found = null;
        for (Bill bill : l.bills) {
            if (!bill.billDate.isAfter(date)) {
                found = bill;
            }
        }
        return found;
    }

    // ----- the utility API: bill, settings, rates, extension, payment history -----

    /** The bill as the dashboard-style rows of Table1 (sections BillDetails, Power, Water, Gas). */
    private JsonObject bill(Request request) throws Refusal {
        Ledger l = ledger(request.param("AccountNumber"));
        synchronized (l) {
            Bill bill = l.latest();
            String billingId = bill.id;
            JsonArray rows = new JsonArray();
            String[] ids = {"6", "9", "12"};
            for (int i = 0; i < SERVICES.length; i++) {
                String service = SERVICES[i];
                if (!l.services.contains(service)) {
                    continue;
                }
                rows.add(row("0", service, service, "", billingId));
                rows.add(row(ids[i], service, service + " charges", money(bill.charges.get(service)), billingId));
            }
            // The bill details come last: the screen shows the last section as its first tab.
            rows.add(row("0", "BillDetails", "Bill details", "", billingId));
            rows.add(row("19", "BillDetails", "Current charges", money(bill.total), billingId));
            rows.add(row("20", "BillDetails", "Previous balance", money(round(l.balance() - bill.total)), billingId));
            rows.add(row("24", "BillDetails", "Total amount due", money(l.balance()), billingId));
            rows.add(row("25", "BillDetails", "Due date", l.dueDate().format(US), billingId));
            rows.add(row("18", "BillDetails", "Bill period", bill.from.format(US) + " - " + bill.to.format(US), billingId));
            JsonObject o = new JsonObject();
            o.add("Table1", rows);
            return o;
        }
    }

    private static JsonObject row(String headId, String section, String name, String value, String billingId) {
        JsonObject row = new JsonObject();
        row.addProperty("HeadId", headId);
        row.addProperty("Section", section);
        row.addProperty("HeaderName", name);
        row.addProperty("DBValue", value);
        row.addProperty("IsShow", "1");
        row.addProperty("BillingId", billingId);
        row.addProperty("LastRechargeAmount", value);
        return row;
    }

    private JsonObject configuration(Request request) {
        JsonArray settings = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("Config").entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("ConfigType", entry.getKey());
            row.addProperty("ConfigValue", entry.getValue().getAsString());
            settings.add(row);
        }
        JsonObject o = new JsonObject();
        o.add("configSettings", settings);
        return o;
    }

    /** The tiers of the account's services (an empty list for a service it doesn't have). */
    private JsonObject currentRate(Request request) throws Refusal {
        Ledger l = ledger(request.param("AccountNumber"));
        JsonObject rates = data.getAsJsonObject("Rates");
        JsonObject o = new JsonObject();
        for (String service : SERVICES) {
            o.add("Get" + service + "Rate", l.services.contains(service) ? rates.getAsJsonArray(service).deepCopy() : new JsonArray());
        }
        return o;
    }

    /**
     * Moves the due date of the current bill by the extension days, once per bill; STATUS "1" = granted
     * now or before (the button then stays off).
     */
    private JsonObject paymentExtension(Request request) throws Refusal {
        Ledger l = ledger(request.param("AccountNumber"));
        JsonObject result = new JsonObject();
        synchronized (l) {
            String billingId = request.param("BillingId");
            if (!billingId.isEmpty() && !billingId.equals(l.latest().id)) {
                throw new Refusal("This bill can no longer be extended.");
            }
            if (l.balance() <= 0) {
                result.addProperty("STATUS", "0");
                result.addProperty("Message", "Nothing is due on this bill.");
            } else if (l.extensionDays > 0) {
                result.addProperty("STATUS", "1");
                result.addProperty("Message", "Your due date is already extended to " + l.dueDate().format(US) + ".");
            } else {
                l.extensionDays = data.get("ExtensionDays").getAsInt();
                result.addProperty("STATUS", "1");
                result.addProperty("Message", "Your due date is extended to " + l.dueDate().format(US) + ".");
            }
        }
        JsonObject o = new JsonObject();
        o.add("objSetPaymentExtension", result);
        return o;
    }

    /** Payments between FromDate and ToDate (MM/dd/yyyy), newest first. */
    private JsonObject paymentHistory(Request request) throws Refusal {
        Ledger l = ledger(request.param("AccountNumber").isEmpty() ? request.param("UtilityAccountNumber") : request.param("AccountNumber"));
        LocalDate from = parseDate(request.param("FromDate"));
        LocalDate to = parseDate(request.param("ToDate"));
        JsonArray rows = new JsonArray();
        synchronized (l) {
            for (int i = l.payments.size() - 1; i >= 0; i--) {
                Payment p = l.payments.get(i);
                if ((from != null && p.date.isBefore(from)) || (to != null && p.date.isAfter(to))) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("AccountNumber", l.number());
                row.addProperty("DocType", "Payment");
                row.addProperty("PowerAmount", money(p.amount));
                row.addProperty("PowerAmountVal", p.amount);
                row.addProperty("TransactionAmount", money(p.amount));
                row.addProperty("TransactionAmountVal", p.amount);
                row.addProperty("TransactionDataBaseDate", iso(p.date));
                row.addProperty("TransactionDate", p.date.format(US));
                rows.add(row);
            }
        }
        JsonObject o = new JsonObject();
        o.add("objBillingPaymentHistoryEntity", rows);
        return o;
    }

    /** The bills of ExternalId, newest first. */
    private JsonArray invoiceHistory(Request request) throws Refusal {
        Ledger l = ledger(request.param("ExternalId"));
        JsonArray rows = new JsonArray();
        synchronized (l) {
            for (int i = l.bills.size() - 1; i >= 0; i--) {
                Bill bill = l.bills.get(i);
                JsonObject row = new JsonObject();
                row.addProperty("InvoiceAmount", money(bill.total));
                row.addProperty("InvoiceDate", iso(bill.billDate));
                row.addProperty("DueDate", iso(bill.due));
                row.addProperty("ExternalInvoiceId", bill.id);
                rows.add(row);
            }
        }
        return rows;
    }

    // ----- the payment processor: saved methods, payments -----

    private final AtomicInteger profiles = new AtomicInteger(500);

    /** Adds a saved method (PaymentType 1 card / 3 bank, Number, ...), giving it a profile id and token. */
    private JsonObject addToWallet(Ledger l, JsonObject method) {
        int id = profiles.incrementAndGet();
        method.addProperty("PaymentProfileId", id);
        method.addProperty("PaymentToken", "TKN" + id);
        if (!method.has("Default")) {
            method.addProperty("Default", l.wallet.isEmpty());
        }
        l.wallet.add(method);
        return method;
    }

    static String last4(String number) {
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        return digits.length() <= 4 ? digits : digits.substring(digits.length() - 4);
    }

    /** Card type codes as the app reads them: 1 American Express, 2 Discover, 3 Mastercard, 4 Visa. */
    static int cardTypeCode(String number) {
        String n = number == null ? "" : number;
        if (n.startsWith("34") || n.startsWith("37")) {
            return 1;
        }
        if (n.startsWith("6")) {
            return 2;
        }
        if (n.startsWith("5") || n.startsWith("2")) {
            return 3;
        }
        return 4;
    }

    static boolean luhn(String number) {
        String digits = number == null ? "" : number.replaceAll("[ -]", "");
        if (!digits.matches("[0-9]{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    private JsonArray paymentProfiles(Request request) throws Refusal {
        Ledger l = ledger(request.param("externalId"));
        boolean all = request.param("ShowAllCards").equals("1");
        JsonArray rows = new JsonArray();
        synchronized (l) {
            for (JsonObject m : l.wallet) {
                boolean card = m.get("PaymentType").getAsInt() == 1;
                if (card && !all && expired(m.get("ExpMonth").getAsString(), m.get("ExpYear").getAsString())) {
                    continue;
                }
                rows.add(profileRow(l, m));
            }
        }
        return rows;
    }

    private JsonObject profileRow(Ledger l, JsonObject m) {
        boolean card = m.get("PaymentType").getAsInt() == 1;
        String name = m.has("Name") ? m.get("Name").getAsString() : "";
        int space = name.indexOf(' ');
        JsonObject row = new JsonObject();
        row.addProperty("PaymentProfileId", m.get("PaymentProfileId").getAsInt());
        row.addProperty("PaymentToken", m.get("PaymentToken").getAsString());
        row.addProperty("PaymentType", m.get("PaymentType").getAsInt());
        row.addProperty("PaymentMethodType", m.get("PaymentType").getAsInt());
        row.addProperty("PaymentMethodSubType", card ? cardTypeCode(m.get("Number").getAsString()) : 0);
        row.addProperty("PaymentAccount", "XXXXXXXX" + last4(m.get("Number").getAsString()));
        row.addProperty("CCExpMonth", card ? m.get("ExpMonth").getAsString() : "");
        row.addProperty("CCExpYear", card ? m.get("ExpYear").getAsString() : "");
        row.addProperty("BankName", card ? "" : m.get("BankName").getAsString());
        row.addProperty("BankRTE", card ? "" : m.get("Routing").getAsString());
        row.addProperty("AccountType", card ? 0 : 1);
        row.addProperty("IsDefaultPayment", m.get("Default").getAsBoolean());
        row.addProperty("FirstName", space < 0 ? name : name.substring(0, space));
        row.addProperty("LastName", space < 0 ? "" : name.substring(space + 1));
        row.addProperty("ExternalId", l.account.get("UtilityAccountNumber").getAsString());
        return row;
    }

    static boolean expired(String month, String year) {
        try {
            int y = Integer.parseInt(year.trim());
            if (y < 100) {
                y += 2000;
            }
            int m = Integer.parseInt(month.trim());
            LocalDate now = LocalDate.now();
            return y < now.getYear() || (y == now.getYear() && m < now.getMonthValue());
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /** Saves a card (PaymentAccount, CCExpMonth/Year) or bank account (BankRouting, PaymentAccount) for ExternalId. */
    private JsonObject createProfile(Request request) throws Refusal {
        Ledger l = ledger(request.param("ExternalId"));
        JsonObject method = newMethod(request);
        synchronized (l) {
            addToWallet(l, method);
        }
        JsonObject o = new JsonObject();
        o.addProperty("ResponseCode", "1");
        o.addProperty("ResponseText", "Your payment method was saved.");
        o.addProperty("StoredPaymentMethodId", method.get("PaymentToken").getAsString());
        return o;
    }

    /** The method a request describes, checked as the processor would: a valid, unexpired card or a known routing number. */
    private JsonObject newMethod(Request request) throws Refusal {
        String number = request.param("PaymentAccount").replaceAll("[ -]", "");
        String name = (request.param("FirstName") + " " + request.param("LastName")).trim();
        JsonObject m = new JsonObject();
        m.addProperty("Name", name);
        m.addProperty("Number", number);
        String routing = request.has("BankRouting") ? request.param("BankRouting") : request.param("BankRTE");
        String type = request.param("PaymentMethodType");
        if (type.equals("1") || (type.isEmpty() && routing.isEmpty())) {
            String month = request.has("CardExpiryMonth") ? request.param("CardExpiryMonth") : request.param("CCExpMonth");
            String year = request.has("CardExpiryYear") ? request.param("CardExpiryYear") : request.param("CCExpYear");
            checkCard(number, month, year);
            m.addProperty("PaymentType", 1);
            m.addProperty("ExpMonth", month);
            m.addProperty("ExpYear", year.length() == 2 ? "20" + year : year);
        } else {
            String bank = data.getAsJsonObject("BankRouting").has(routing)
                    ? data.getAsJsonObject("BankRouting").get(routing).getAsString() : null;
            if (bank == null) {
                throw new Refusal("The routing number " + routing + " is not valid.");
            }
            if (!number.matches("[0-9]{4,17}")) {
                throw new Refusal("The bank account number is not valid.");
            }
            m.addProperty("PaymentType", 3);
            m.addProperty("BankName", bank);
            m.addProperty("Routing", routing);
        }
        return m;
    }

    private void checkCard(String number, String month, String year) throws Refusal {
        for (JsonElement declined : data.getAsJsonArray("DeclinedCards")) {
            if (declined.getAsString().equals(number)) {
                throw new Refusal("The card was declined.");
            }
        }
        if (!luhn(number)) {
            throw new Refusal("The card number is not valid.");
        }
        if (expired(month, year)) {
            throw new Refusal("The card has expired.");
        }
    }

    private JsonObject savedMethod(Ledger l, String token) {
        for (JsonObject m : l.wallet) {
            if (m.get("PaymentToken").getAsString().equals(token)) {
                return m;
            }
        }
        return null;
    }

    /** The saved method of a payment token: its Description is what a tokenized payment names. */
    private JsonObject tokenDetails(Request request) throws Refusal {
        Ledger l = ledger(request.param("customeraccountnumber"));
        synchronized (l) {
            JsonObject m = savedMethod(l, request.param("paymenttoken"));
            if (m == null) {
                throw new Refusal("The payment method is no longer on file.");
            }
            JsonObject o = new JsonObject();
            o.addProperty("Description", m.get("PaymentToken").getAsString());
            o.addProperty("PaymentType", m.get("PaymentType").getAsInt());
            o.addProperty("Last4", last4(m.get("Number").getAsString()));
            return o;
        }
    }

    /** A payment with a saved method: Description (the token detail) or PaymentAccount names it. */
    private JsonObject tokenizedPayment(Request request) throws Refusal {
        Ledger l = ledger(request.param("ExternalId"));
        synchronized (l) {
            JsonObject m = savedMethod(l, request.param("Description"));
            if (m == null) {
                for (JsonObject candidate : l.wallet) {
                    if (last4(candidate.get("Number").getAsString()).equals(last4(request.param("PaymentAccount")))) {
                        m = candidate;
                    }
                }
            }
            if (m == null) {
                throw new Refusal("The payment method is no longer on file.");
            }
            if (m.get("PaymentType").getAsInt() == 1) {
                checkCard(m.get("Number").getAsString(), m.get("ExpMonth").getAsString(), m.get("ExpYear").getAsString());
            }
            return pay(l, amount(request), m.get("PaymentType").getAsInt() == 1 ? "Card" : "Bank",
                    last4(m.get("Number").getAsString()));
        }
    }

    /** A payment with a method entered for this payment only (card or bank); IsLoggedIn 0 is the pre-login payment. */
    private JsonObject oneTimePayment(Request request) throws Refusal {
        String account = request.param("ExternalId");
        if (account.isEmpty()) {
            account = request.param("UtilityAccountNumber");
        }
        if (account.isEmpty()) {
            // A pre-login payer is known by the payer id the account check handed out; a signed-in
            // user by their default account.
            String payer = request.param("UserID").isEmpty() ? request.param("UserId") : request.param("UserID");
            synchronized (payers) {
                account = payers.getOrDefault(payer, "");
            }
            JsonObject user = account.isEmpty() && !payer.isEmpty() ? state.user(payer) : null;
            if (user != null) {
                account = user.get("DefaultAccountNumber").getAsString();
            }
        }
        Ledger l = ledger(account);
        JsonObject m = newMethod(request);
        synchronized (l) {
            return pay(l, amount(request), m.get("PaymentType").getAsInt() == 1 ? "Card" : "Bank",
                    last4(m.get("Number").getAsString()));
        }
    }

    private static double amount(Request request) throws Refusal {
        String text = request.has("Amount") ? request.param("Amount") : request.param("TotalPaymentAmount");
        try {
            return round(Double.parseDouble(text.replace("$", "").replace(",", "").trim()));
        } catch (NumberFormatException e) {
            throw new Refusal("The payment amount is not valid.");
        }
    }

    /** Records a payment within the configured maximum and the balance, and lowers the balance. */
    private JsonObject pay(Ledger l, double amount, String method, String last4) throws Refusal {
        double max = Double.parseDouble(data.getAsJsonObject("Config").get("Maximum Payment Amount").getAsString());
        if (amount <= 0) {
            throw new Refusal("The payment amount must be greater than zero.");
        }
        if (amount > max) {
            throw new Refusal("The payment amount is over the limit of $" + money(max) + ".");
        }
        if (amount > l.balance()) {
            throw new Refusal("The payment amount is more than the balance of $" + money(l.balance()) + ".");
        }
        Payment p = new Payment();
        p.id = "TX" + transactions.incrementAndGet();
        p.date = LocalDate.now();
        p.amount = amount;
        p.method = method;
        p.last4 = last4;
        l.payments.add(p);
        JsonObject o = new JsonObject();
        o.addProperty("AccountNumber", l.number());
        o.addProperty("CompanyName", "ExampleUtility");
        o.addProperty("TransactionID", p.id);
        o.addProperty("InternalTransactionID", p.id);
        o.addProperty("PaymentAmount", money(amount));
        o.addProperty("TotalPaymentAmount", money(amount));
        o.addProperty("ConvenienceFee", "0.00");
        o.addProperty("PaymentDate", iso(p.date));
        o.addProperty("PaymentMethodLast4", last4);
        o.addProperty("PaymentType", method);
        o.addProperty("ResponseCode", "1");
        o.addProperty("ResponseText", "Payment of $" + money(amount) + " received. Confirmation " + p.id
                + ". New balance $" + money(l.balance()) + ".");
        o.addProperty("Successful", true);
        return o;
    }

    /** Changes a saved method's expiry and name (card) or number and name (bank). */
    private Message updateProfile(Request request) throws Refusal {
        Ledger l = ledger(request.param("ExternalId"));
        synchronized (l) {
            JsonObject m = savedMethod(l, request.param("PaymentToken"));
            if (m == null) {
                throw new Refusal("The payment method is no longer on file.");
            }
            if (m.get("PaymentType").getAsInt() == 1) {
                String month = request.param("CCExpMonth");
                String year = request.param("CCExpYear");
                if (expired(month, year)) {
                    throw new Refusal("The expiry date is in the past.");
                }
                m.addProperty("ExpMonth", month);
                m.addProperty("ExpYear", year.length() == 2 ? "20" + year : year);
            } else {
                String number = request.param("PaymentAccount").replaceAll("[ -]", "");
                if (number.matches("[0-9]{4,17}")) {
                    m.addProperty("Number", number);
                }
            }
            if (!request.param("FirstName").isEmpty()) {
                m.addProperty("Name", request.param("FirstName"));
            }
            return new Message("Your payment method was updated.");
        }
    }

    /** Removes a saved method: {ResponseCode "1", ResponseText}, the processor reply My Account reads. */
    private JsonObject deleteProfile(Request request) throws Refusal {
        String account = request.param("customerAccountNumber");
        Ledger l;
        try {
            l = ledger(account.isEmpty() ? request.param("externalId") : account);
        } catch (Refusal notAnAccount) { // My Account's list sends the profile status there; the account is externalId
            l = ledger(request.param("externalId"));
        }
        synchronized (l) {
            JsonObject m = savedMethod(l, request.param("paymentToken"));
            if (m == null) {
                throw new Refusal("The payment method is no longer on file.");
            }
            l.wallet.remove(m);
            if (m.get("Default").getAsBoolean() && !l.wallet.isEmpty()) {
                l.wallet.get(0).addProperty("Default", true);
            }
            JsonObject o = new JsonObject();
            o.addProperty("ResponseCode", "1");
            o.addProperty("ResponseText", "Your payment method was removed.");
            return o;
        }
    }

    private Message setDefaultProfile(Request request) throws Refusal {
        Ledger l = ledger(request.param("externalId"));
        synchronized (l) {
            JsonObject m = savedMethod(l, request.param("paymentToken"));
            if (m == null) {
                throw new Refusal("The payment method is no longer on file.");
            }
            for (JsonObject other : l.wallet) {
                other.addProperty("Default", other == m);
            }
            return new Message("Your default payment method was changed.");
        }
    }

    /** The states a billing address may be in: StateId "code|id" (the pay form splits it), StateName. */
    private JsonArray states() {
        JsonArray rows = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("States")) {
            JsonObject state = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("StateId", state.get("StateCode").getAsString() + "|" + state.get("StateId").getAsString());
            row.addProperty("StateName", state.get("StateName").getAsString());
            rows.add(row);
        }
        return rows;
    }

    /** The bank of a routing number (RoutingNumber), or a refusal for an unknown one. */
    private JsonObject bankRouting(Request request) throws Refusal {
        String routing = request.has("RoutingNumber") ? request.param("RoutingNumber") : request.param("routingno");
        JsonObject banks = data.getAsJsonObject("BankRouting");
        if (!banks.has(routing.trim())) {
            throw new Refusal("The routing number is not valid.");
        }
        JsonObject bank = new JsonObject();
        bank.addProperty("BankName", banks.get(routing.trim()).getAsString());
        bank.addProperty("RoutingNumber", routing.trim());
        JsonArray list = new JsonArray();
        list.add(bank);
        JsonObject o = new JsonObject();
        o.addProperty("listBillingRoutingBankName", list.toString());
        o.addProperty("BankName", banks.get(routing.trim()).getAsString());
        return o;
    }

    // ----- programs: level pay, budget, AutoPay, text to pay -----

    /** The average of the last AveragingMonths bills. */
    private double average(Ledger l) {
        int n = Math.min(data.get("AveragingMonths").getAsInt(), l.bills.size());
        double sum = 0;
        for (int i = l.bills.size() - n; i < l.bills.size(); i++) {
            sum += l.bills.get(i).total;
        }
        return n == 0 ? 0 : round(sum / n);
    }

    /** mode 0: the enrolment ("True"/"False"); mode 1: enrol (IsAverageBilling 1) or leave (0). */
    private JsonObject levelPlan(Request request) throws Refusal {
        Ledger l = ledger(request.param("AccountNumber"));
        JsonObject result = new JsonObject();
        synchronized (l) {
            if (request.param("mode").equals("1")) {
                boolean enrol = request.param("IsAverageBilling").equals("1");
                if (enrol && l.levelPay) {
                    throw new Refusal("This account is already on level pay.");
                }
                l.levelPay = enrol;
                result.addProperty("STATUS", "1");
                result.addProperty("Message", enrol
                        ? "You are enrolled in level pay. Your monthly payment is $" + money(average(l)) + "."
                        : "You have left level pay.");
            }
            result.addProperty("IsAverageBilling", l.levelPay ? "True" : "False");
        }
        JsonObject o = new JsonObject();
        o.add("objEnrollLevelPlan", result);
        return o;
    }

    private JsonObject averageBill(Request request) throws Refusal {
        Ledger l = ledger(request.param("AccountNumber"));
        JsonObject row = new JsonObject();
        synchronized (l) {
            row.addProperty("AvgBilling", money(average(l)));
        }
        JsonArray rows = new JsonArray();
        rows.add(row);
        JsonObject o = new JsonObject();
        o.add("objGetAvgBill", rows);
        return o;
    }

    /** The last 12 bills against the budget and the zip-code average, with the budget settings. */
    private JsonObject budget(Request request) throws Refusal {
        Ledger l = ledger(request.param("AccountNumber"));
        JsonObject o = new JsonObject();
        synchronized (l) {
            JsonObject status = new JsonObject();
            status.addProperty("Status", "1");
            status.addProperty("Message", "");
            JsonArray statuses = new JsonArray();
            statuses.add(status);
            o.add("_BillingGetMyBudgetBillStatus", statuses);
            JsonObject settings = new JsonObject();
            settings.addProperty("Monthlybudget", l.budget > 0 ? money(l.budget) : "");
            settings.addProperty("Notify", l.budgetNotify ? "1" : "0");
            settings.addProperty("NotifyText", "We send you a notice when your bill goes over your budget.");
            JsonArray monthly = new JsonArray();
            monthly.add(settings);
            o.add("_BillingGetMyBudgetBillMonthlybudgetData", monthly);
            JsonArray rows = new JsonArray();
            double factor = data.get("ZipFactor").getAsDouble();
            for (int i = Math.max(0, l.bills.size() - 12); i < l.bills.size(); i++) {
                Bill bill = l.bills.get(i);
                JsonObject row = new JsonObject();
                row.addProperty("MOD", String.valueOf(bill.billDate.getMonthValue()));
                row.addProperty("YOD", String.valueOf(bill.billDate.getYear()));
                row.addProperty("CurrentConsumed", money(bill.total));
                row.addProperty("MonthlyBudget", money(l.budget));
                row.addProperty("ZipConsumed", money(bill.total * factor));
                rows.add(row);
            }
            o.add("_BillingGetMyBudgetBillData", rows);
            o.add("_GetColorCode", data.getAsJsonArray("BudgetColors").deepCopy());
        }
        return o;
    }

    private JsonObject setBudget(Request request) throws Refusal {
        Ledger l = ledger(request.param("AccountNumber"));
        double amount;
        try {
            amount = Double.parseDouble(request.param("Amount").trim());
        } catch (NumberFormatException e) {
            throw new Refusal("The budget amount is not valid.");
        }
        double max = Double.parseDouble(state.urls().get("MonthlyBudgetMaxLimit").getAsString());
        if (amount < 1 || amount > max) {
            throw new Refusal("The budget must be between $1 and $" + money(max) + ".");
        }
        synchronized (l) {
            l.budget = round(amount);
            l.budgetNotify = request.param("Notify").equals("1");
        }
        JsonObject o = new JsonObject();
        o.addProperty("Status", "1");
        o.addProperty("Message", "Your monthly budget is now $" + money(amount) + ".");
        return o;
    }

    /** The saved method an AutoPay PayId names (profile id or token). */
    private JsonObject methodById(Ledger l, String payId) {
        for (JsonObject m : l.wallet) {
            if (m.get("PaymentToken").getAsString().equals(payId) || m.get("PaymentProfileId").getAsString().equals(payId)) {
                return m;
            }
        }
        return null;
    }

    /** The AutoPay enrolment as the app lists it (an empty list when not enrolled). */
    private JsonArray recurring(Request request) throws Refusal {
        Ledger l = ledger(request.param("AccountNumber"));
        JsonArray rows = new JsonArray();
        synchronized (l) {
            if (l.recurring == null) {
                return rows;
            }
            JsonObject m = methodById(l, l.recurring.get("PayId").getAsString());
            boolean card = l.recurring.get("PayTypeId").getAsString().equals("1");
            JsonObject row = new JsonObject();
            row.addProperty("PaymentTypeID", card ? "CD" : "BA");
            row.addProperty("CardType", m == null || !card ? "" : cardName(cardTypeCode(m.get("Number").getAsString())));
            row.addProperty("NameOnCard", m == null ? "" : m.get("Name").getAsString());
            row.addProperty("CardId", l.recurring.get("PayId").getAsString());
            row.addProperty("CardNumber", m == null ? "" : last4(m.get("Number").getAsString()));
            row.addProperty("RecurringId", l.recurring.get("Id").getAsString());
            row.addProperty("RecPaymentDate", l.recurring.get("Day").getAsString());
            row.addProperty("ExpirationDate", m == null || !card ? "" : m.get("ExpMonth").getAsString() + "/" + m.get("ExpYear").getAsString());
            row.addProperty("BankRoutingNumber", m == null || card ? "" : m.get("Routing").getAsString());
            rows.add(row);
        }
        return rows;
    }

    static String cardName(int code) {
        return code == 1 ? "American Express" : code == 2 ? "Discover" : code == 3 ? "Mastercard" : "Visa";
    }

    /** Enrols or changes AutoPay (PayTypeId, PayId, RecPaymentDate day 0-28), or with IsDeleted 1 ends it. */
    private JsonArray setRecurring(Request request) throws Refusal {
        Ledger l = ledger(request.param("AccountNumber"));
        JsonObject result = new JsonObject();
        synchronized (l) {
            if (request.param("IsDeleted").equals("1")) {
                if (l.recurring == null || !l.recurring.get("Id").getAsString().equals(request.param("Id"))) {
                    throw new Refusal("There is no AutoPay enrolment to delete.");
                }
                l.recurring = null;
                result.addProperty("STATUS", "1");
                result.addProperty("Message", "AutoPay was turned off.");
            } else {
                String type = request.param("PayTypeId");
                JsonObject m = methodById(l, request.param("PayId"));
                if (m == null) {
                    throw new Refusal("Please choose a saved payment method.");
                }
                if (!type.equals(m.get("PaymentType").getAsInt() == 1 ? "1" : "2")) {
                    throw new Refusal("The payment method does not match the payment type.");
                }
                int day;
                try {
                    day = Integer.parseInt(request.param("RecPaymentDate").trim());
                } catch (NumberFormatException e) {
                    throw new Refusal("Please choose the day of the month.");
                }
                if (day < 0 || day > 28) {
                    throw new Refusal("Please choose a day from 0 to 28.");
                }
                JsonObject r = new JsonObject();
                r.addProperty("PayTypeId", type);
                r.addProperty("PayId", request.param("PayId"));
                r.addProperty("Day", String.valueOf(day));
                r.addProperty("Id", l.recurring == null ? "R" + transactions.incrementAndGet() : l.recurring.get("Id").getAsString());
                l.recurring = r;
                result.addProperty("STATUS", "1");
                result.addProperty("Message", "AutoPay will pay your bill on day " + day + " of each month with "
                        + (type.equals("1") ? "the card" : "the bank account") + " ending in " + last4(m.get("Number").getAsString()) + ".");
            }
        }
        JsonArray rows = new JsonArray();
        rows.add(result);
        return rows;
    }

    /** The text-to-pay enrolment of externalId, or an empty object when not enrolled. */
    private JsonObject textToPayProfile(Request request) throws Refusal {
        Ledger l = ledger(request.param("externalId"));
        JsonObject o = new JsonObject();
        synchronized (l) {
            if (l.textToPay != null) {
                o.addProperty("AccountNumber", l.account.get("UtilityAccountNumber").getAsString());
                o.addProperty("StatusCode", 1);
                o.addProperty("UsageCount", l.textToPay.get("Installments").getAsInt());
                o.addProperty("PremiseNumber", l.textToPay.get("MethodId").getAsString());
                o.addProperty("PhoneNumber", l.textToPay.get("Phone").getAsString());
                o.addProperty("FooterText", "Reply PAY to the text we send before the due date.");
            }
        }
        return o;
    }

    /** Signs up (or, with UpdatedTextPhone, changes) text to pay: TextPhone, StoredPaymentMethodId, installments. */
    private JsonObject signUpTextToPay(Request request) throws Refusal {
        Ledger l = ledger(request.param("CustomerAccountNumber"));
        boolean update = request.has("UpdatedTextPhone") || request.method.equalsIgnoreCase("PUT");
        String phone = (request.has("UpdatedTextPhone") ? request.param("UpdatedTextPhone") : request.param("TextPhone")).replaceAll("[^0-9]", "");
        if (phone.length() != 10) {
            throw new Refusal("Please enter a 10-digit mobile number.");
        }
        synchronized (l) {
            if (!update && l.textToPay != null) {
                throw new Refusal("This account already pays by text.");
            }
            String methodId = request.param("StoredPaymentMethodId");
            JsonObject t = new JsonObject();
            t.addProperty("Phone", phone);
            t.addProperty("MethodId", methodId);
            int installments = 1;
            try {
                installments = Integer.parseInt(request.param("TextBeforeDue").trim());
            } catch (NumberFormatException e) {
                // one text
            }
            t.addProperty("Installments", installments);
            l.textToPay = t;
        }
        JsonObject o = new JsonObject();
        o.addProperty("ResponseCode", "1");
        o.addProperty("Status", "1");
        o.addProperty("ResponseText", "Text to pay is on for " + phone + ".");
        return o;
    }

    private JsonObject deleteTextToPay(Request request) throws Refusal {
        Ledger l = ledger(request.param("CustomerAccountNumber"));
        synchronized (l) {
            if (l.textToPay == null) {
                throw new Refusal("This account does not pay by text.");
            }
            l.textToPay = null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("ResponseCode", "1");
        o.addProperty("ResponseText", "Text to pay is off.");
        return o;
    }

    // ----- rate analysis -----

    private JsonObject currentPlan() {
        for (JsonElement p : data.getAsJsonArray("RatePlans")) {
            if (p.getAsJsonObject().has("Current")) {
                return p.getAsJsonObject();
            }
        }
        return data.getAsJsonArray("RatePlans").get(0).getAsJsonObject();
    }

    /**
     * IsCompare 0: the current plan and the other plans; IsCompare 1: the last 12 months' power cost on
     * the current plan and on PlanId (the cost times the plan's factor).
     */
    private JsonObject rateAnalysis(Request request) throws Refusal {
        Ledger l = ledger(request.param("AccountNumber"));
        JsonObject current = currentPlan();
        JsonObject o = new JsonObject();
        if (!request.param("IsCompare").equals("1")) {
            JsonObject landing = new JsonObject();
            landing.addProperty("PlanName", current.get("PlanName").getAsString());
            landing.addProperty("PlanCode", "$" + money(average(l)) + " a month");
            landing.addProperty("RateType", "Your current rate plan");
            landing.addProperty("RateDescription", current.get("PlanDescription").getAsString());
            JsonArray landings = new JsonArray();
            landings.add(landing);
            JsonArray plans = new JsonArray();
            for (JsonElement p : data.getAsJsonArray("RatePlans")) {
                if (p.getAsJsonObject() != current) {
                    JsonObject plan = p.getAsJsonObject().deepCopy();
                    plan.remove("Factor");
                    plans.add(plan);
                }
            }
            o.add("GetLandingRateAnalysis", landings);
            o.add("GetPlan", plans);
            return o;
        }
        JsonObject compared = null;
        for (JsonElement p : data.getAsJsonArray("RatePlans")) {
            if (p.getAsJsonObject().get("PlanId").getAsString().equals(request.param("PlanId"))) {
                compared = p.getAsJsonObject();
            }
        }
        if (compared == null) {
            throw new Refusal("No rate plan " + request.param("PlanId") + ".");
        }
        JsonArray now = new JsonArray();
        JsonArray other = new JsonArray();
        synchronized (l) {
            for (int i = Math.max(0, l.bills.size() - 12); i < l.bills.size(); i++) {
                Bill bill = l.bills.get(i);
                double cost = bill.charges.getOrDefault("Power", bill.total);
                now.add(monthValue(bill, cost * current.get("Factor").getAsDouble()));
                other.add(monthValue(bill, cost * compared.get("Factor").getAsDouble()));
            }
        }
        JsonArray colors = new JsonArray();
        colors.add(color("CurrentPlan", "#2196F3"));
        colors.add(color("OtherPlan", "#FF9800"));
        o.add("Current", now);
        o.add("Compared", other);
        o.add("GetColorCode", colors);
        return o;
    }

    private static JsonObject monthValue(Bill bill, double value) {
        JsonObject row = new JsonObject();
        row.addProperty("Month", bill.billDate.getMonth().getDisplayName(java.time.format.TextStyle.SHORT, Locale.US));
        row.addProperty("Value", money(value));
        return row;
    }

    /** A colour setting as the app reads it (ColorCode): ConfigValue names the series, ConfigOption is its colour. */
    private static JsonObject color(String series, String hex) {
        JsonObject c = new JsonObject();
        c.addProperty("ConfigValue", series);
        c.addProperty("ConfigOption", hex);
        return c;
    }

    // ----- pre-login payment: who is paying -----

    /**
     * Checks the utility account number against the mobile number on file (the account row's
     * PrimeryContactNumber) and hands back the payer's details and a one-time payment token.
     */
    private JsonObject verifyPayer(Request request) throws Refusal {
        String number = request.param("UtilityAccountNumber");
        String mobile = request.param("MobilePhone").replaceAll("[^0-9]", "");
        Ledger l;
        try {
            l = ledger(number);
        } catch (Refusal e) {
            l = null;
        }
        JsonObject row = new JsonObject();
        if (l == null || !mobile.equals(l.account.get("PrimeryContactNumber").getAsString())) {
            row.addProperty("STATUS", "0");
            row.addProperty("Message", "The account number and mobile number do not match our records.");
        } else {
            JsonObject a = l.account;
            row.addProperty("STATUS", "1");
            row.addProperty("Message", "");
            for (String key : new String[]{"AccountNumber", "Address", "CustomerType", "CustomerTypeDesc", "Name",
                    "FirstName", "LastName", "CityName", "StateName", "ZipCode", "AccountID", "PaymentMode"}) {
                row.addProperty(key, a.has(key) ? a.get(key).getAsString() : "");
            }
            row.addProperty("Addressid", a.get("AddressId").getAsString());
            row.addProperty("UtilityAccountNumber", a.get("UtilityAccountNumber").getAsString());
            row.addProperty("MobilePhone", mobile);
            row.addProperty("EmailID", "");
            String payer = "PAYER" + transactions.incrementAndGet();
            synchronized (payers) {
                payers.put(payer, l.number());
            }
            row.addProperty("UserID", payer);
            row.addProperty("userId", payer);
            row.addProperty("LoginToken", state.issuePreloginToken());
            synchronized (l) {
                row.addProperty("TotalAmountDue", money(l.balance()));
                row.addProperty("DueDate", l.dueDate().format(US));
                row.addProperty("OverDueStatus", LocalDate.now().isAfter(l.dueDate()) && l.balance() > 0);
            }
        }
        JsonArray rows = new JsonArray();
        rows.add(row);
        JsonObject o = new JsonObject();
        o.add("objOneTimePaymentVerificationResponse", rows);
        return o;
    }
}
