/*
 * Normalises raw phone numbers into international "+"-prefixed form, checks them with
 * libphonenumber, and looks contacts up in a list of ContactInfo. getMobileNumber(Context, ...)
 * strips formatting and rewrites a leading "00" to "+". It prefixes local numbers with the
 * dialling code the caller supplies, then hands the result to isValidNumber, which accepts only
 * numbers libphonenumber rates valid and not toll-free. Each parse here uses an empty default
 * region, so only input that starts with "+" can parse.
 */
package com.telmelix.android.user.contact;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactUtil {

    public static final String INVALID_NUMBER = "INVALID";

    public static String getMobileNumber(Context context, String contactNumber, String invalid, String countryIsoNumericCode) {
        // Starts as the caller's invalid value and is returned unchanged when the number is empty,
        // malformed or fails validation.
        String number = invalid;
        if (!TextUtils.isEmpty(contactNumber)) {
            // Keeps only digits and "+", e.g. "0091 98123-45678" becomes "00919812345678".
            contactNumber = contactNumber.replaceAll("[^0-9\\+]", "");

            // Three early rejections: anything Patterns.PHONE does not match, a "+" anywhere after
            // the first character, and a "000" prefix.
            if (!Patterns.PHONE.matcher(contactNumber).matches() ||
                    contactNumber.substring(1).contains("+") ||
                    contactNumber.startsWith("000")) return number;

            // Treats "00" as the international call prefix: "00919812345678" becomes
            // "+919812345678".
            if (contactNumber.startsWith("00")) {
                contactNumber = "+" + contactNumber.substring(2);
            }

            if (contactNumber.startsWith("+")) {
                if (isValidNumber(contactNumber)) number = contactNumber;

            } else {
                // Drops one leading zero before prefixing, e.g. "09812345678" with code "+91"
                // becomes "+919812345678". The code must carry its own "+", as CountryInfo
                // provides, or the parse in isValidNumber fails.
                if (contactNumber.startsWith("0")) {
                    contactNumber = contactNumber.substring(1);
                }

                contactNumber = countryIsoNumericCode + contactNumber;
                if (isValidNumber(contactNumber)) number = contactNumber;
            }
        }
        return number;
    }

    public static boolean isValidNumber(String countryIsoNumericCode) {
        Phonenumber.PhoneNumber phoneNumberProto;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            phoneNumberProto = phoneUtil.parse(countryIsoNumericCode, "");
            // A valid number of toll-free type still returns false, and a parse failure also ends
            // at the false below.
            return phoneUtil.isValidNumber(phoneNumberProto) && (phoneUtil.getNumberType(phoneNumberProto) != PhoneNumberUtil.PhoneNumberType.TOLL_FREE);
        } catch (NumberParseException pe) {
        }
        return false;
    }

    public static String getCountryAlphaIsoCode(String countryIsoNumericCode) {
        String countryAlphaIsoCode = "";

        Phonenumber.PhoneNumber phoneNumberProto;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            phoneNumberProto = phoneUtil.parse(countryIsoNumericCode, "");
            // Yields the region code for a full international number; the result stays "" when
            // parsing fails.
            countryAlphaIsoCode = phoneUtil.getRegionCodeForNumber(phoneNumberProto);
        } catch (NumberParseException pe) {
        }

        return countryAlphaIsoCode;
    }

    public static String getMobileNumber(String countryIsoNumericCode) {
        String number = "";

        Phonenumber.PhoneNumber phoneNumberProto;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            phoneNumberProto = phoneUtil.parse(countryIsoNumericCode, "");
            // Returns only the national number as a decimal string, e.g. "+919812345678" gives
            // "9812345678"; the result is "" if parsing fails.
            number = phoneNumberProto.getNationalNumber() + "";
        } catch (NumberParseException pe) {
        }

        return number;
    }

    public static ContactInfo getContactInfo(String contactName, String contactNumber, ArrayList<ContactInfo> contacts) {
        if (contacts == null || contacts.size() < 1) {
            return null;
        }

        for (ContactInfo contact : contacts) {
            // Both name and number must match exactly; the first such entry wins, and null comes
            // back if none matches.
            if (contact.name.equals(contactName) && contact.contact.equals(contactNumber))
                return contact;
        }

        return null;
    }

    public static ContactInfo getContactInfo(String contact, ArrayList<ContactInfo> contacts) {
        if (contacts == null || contacts.size() < 1) {
            return null;
        }

        for (ContactInfo contactObj : contacts) {
            if (contactObj.contact.equals(contact))
                return contactObj;
        }

        return null;
    }

    public static boolean isEmailValid(String email) {
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        boolean isValid = matcher.matches();
        return isValid;
    }

}
