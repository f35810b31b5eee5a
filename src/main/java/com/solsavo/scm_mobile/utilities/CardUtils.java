package com.solsavo.scm_mobile.utilities;

/**
 * Util class used to validate credit/debit card numbers
 */
public abstract class CardUtils {
    // Card type indexes
    private final static int VISA = 0;
    private final static int MASTER = 1;
    private final static int AMEX = 2;
    private final static int DISCOVER = 3;

    // Card type Names
    private final static String[] cardTypeNames = {"Visa", "MasterCard", "American Express", "Discover"};


    /**
     * This code checks for a leading ‘4’ to see if it’s a Visa card;
     * a (leading) ‘51’ to ‘55’ or ‘2221’ to ‘2720’ to see if it’s MasterCard;
     * leading ‘34’ or ‘37’ for American Express;
     * and a leading ‘65’, or ‘6011’ for Discover.
     */
    public static int getCardTypeIndex(String cardno) {
        String firstDigit = cardno.substring(0, 1);
        String firstTwoDigits = cardno.substring(0, 2);
        cardno.substring(0, 3);
        String firstFourDigits = cardno.substring(0, 4);
        if (isNumeric(cardno)) {
            if (firstDigit.equals("4")) {
                if (cardno.length() == 16 || cardno.length() == 19) {
                    return VISA;
                }
            } else if ((firstTwoDigits.compareTo("51") >= 0 && firstTwoDigits
                    .compareTo("55") <= 0)
                    || (firstFourDigits.compareTo("2221") >= 0 && firstFourDigits
                    .compareTo("2720") <= 0)) {
                if (cardno.length() == 16) {
                    return MASTER;
                }
            } else if (firstTwoDigits.equals("34") || firstTwoDigits.equals("37")) {
                if (cardno.length() == 15) {
                    return AMEX;
                }
            } else if (firstFourDigits.equals("6011")
                    || firstTwoDigits.equals("65")) {
                if (cardno.length() == 16) {
                    return DISCOVER;
                }
            }
        }
        return -1;

    }

    /**
     * To get the Card Type Name from creditCardType
     */
    public static String getCardTypeName(int creditCardType) {
        String cardtype = "";
        if (creditCardType > -1 && creditCardType < cardTypeNames.length)
            cardtype = cardTypeNames[creditCardType];

        return cardtype;
    }


    /**
     * To check the card number is numeric or not
     */
    public static boolean isNumeric(String str) {
        try {
            double d = Double.valueOf(str);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Checks the card number with the Luhn algorithm
     */
    public static boolean passesLuhnCheck(String ccNumber) {

        boolean validCard = false;
        try {
            String[] cardArray = new String[ccNumber.length()];

            for (int i = 0; i < ccNumber.length(); i++) {
                cardArray[i] = ccNumber.charAt(i) + "";
            }
            int total = 0;

            for (int i = cardArray.length - 1; i >= 0; i -= 2) {
                int temp, secondTemp;

                if (i > 0) {
                    temp = Integer.valueOf(cardArray[i - 1]) * 2;
                    if (temp > 9) {
                        String sTmp = temp + "";
                        int part1 = Integer.valueOf(sTmp.substring(0, 1));
                        int part2 = Integer.valueOf(sTmp.substring(1));

                        temp = part1 + part2;
                    }

                    secondTemp = Integer.valueOf(cardArray[i]) + temp;
                } else {
                    secondTemp = Integer.valueOf(cardArray[0]);
                }
                total = total + secondTemp;
            }

            validCard = ((total % 10) == 0);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return validCard;


    }
}
