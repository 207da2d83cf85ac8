/*
 * Checks form values typed by the user. On the first failing rule, each check shows a message
 * through a single shared dialog and returns false; it returns true when the value passes.
 * showOkDialog tracks one static Dialog: a new call hides any dialog that is showing and replaces
 * it, and the default OK handler and the dismiss and cancel listeners clear the field again. The
 * limits come from Constant. Most checks call trim, isEmpty or equals on their string, so a null
 * input throws a NullPointerException.
 */
package com.jaltalia.videoeditor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.jaltalia.videoeditor.R;

public class Validator {

    /**
     * This holds the dialog currently tracked by showOkDialog. It is null when none exists or
     * after the default listeners have cleared it.
     */
    private static Dialog confirmation;

    /**
     * A non-null okClickListener gets none of the clearing listeners, so the caller's handler has
     * to close the dialog itself. An exception while building or showing the dialog is printed,
     * and whatever the field holds at that moment is returned.
     */
    public static Dialog showOkDialog(final Activity act, View.OnClickListener okClickListener, String message) {
        if (null != act) {
            try {
                if (null != confirmation) {
                    // hide() does not fire the dismiss listener, so the old dialog cannot clear
                    // the field after the new dialog is stored.
                    if (confirmation.isShowing())
                        confirmation.hide();
                }
                // The translucent theme without a title bar lets the layout supply the whole look
                // of the dialog over a see-through window.
                confirmation = new Dialog(act, android.R.style.Theme_Translucent_NoTitleBar);
                confirmation.setContentView(R.layout.show_ok_dialog);
                TextView txtOk = (TextView) confirmation.findViewById(R.id.txtOk_auth);
                TextView txtDesc = (TextView) confirmation.findViewById(R.id.txtDescription_auth);
                txtDesc.setText(message);
                if (okClickListener != null) {
                    txtOk.setOnClickListener(okClickListener);
                } else {
                    txtOk.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Hiding does not fire onDismiss, so the field is cleared here
                            // directly.
                            confirmation.hide();
                            confirmation = null;
                        }
                    });
                    // Dismissing or cancelling the dialog, for example with the back button, also
                    // clears the field, so the next call starts fresh.
                    confirmation.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            confirmation = null;
                        }
                    });

                    confirmation.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            confirmation = null;
                        }
                    });
                }

                confirmation.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return confirmation;
        } else
            return null;
    }


    public static boolean validateFName(Activity act, String fName) {
        boolean isvalidate = true;
        // The rules run in order and stop at the first failure, which gives at most one dialog per
        // call: blank after trim, only symbols, a whole number, and then longer than the limit
        // after trim. For example, "12345" and "-7" are rejected as numeric, while "12a" passes.
        if (fName.trim().length() < Constant.MINIMUMLENGTHOFNAME) {
            showOkDialog(act, null, act.getString(R.string.first_name_error_msg));
            return false;
        } else if (checkStringsContainsOnlySpecialChar(fName)) {
            showOkDialog(act, null, act.getString(R.string.first_name_only_special_msg));
            return false;
        } else if (isNumeric(fName)) {
            showOkDialog(act, null, act.getString(R.string.first_name_only_numeric_msg));
            return false;
        } else if (fName.trim().length() > Constant.MAXLENGTHOFFIRSTNAME) {
            showOkDialog(act, null, act.getString(R.string.first_name_error_msg_max));
            return false;
        }
        return isvalidate;
    }

    public static boolean validateLName(Activity act, String lName) {
        // There is no minimum length, so an empty last name passes. It fails the one-or-more
        // symbol pattern, Long.parseLong rejects it, and its length of 0 is within the limit.
        if (checkStringsContainsOnlySpecialChar(lName)) {
            showOkDialog(act, null, act.getString(R.string.last_name_only_special_msg));
            return false;
        } else if (isNumeric(lName)) {
            showOkDialog(act, null, act.getString(R.string.last_name_only_numeric_msg));
            return false;
        } else if (lName.trim().length() > Constant.MAXLENGTHOFLASTNAME) {
            showOkDialog(act, null, act.getString(R.string.last_name_error_msg_max));
            return false;
        }
        return true;
    }

    public static boolean checkStringsContainsOnlySpecialChar(String inputString) {
        boolean onlySpecialChars = false;
        try {
            String splChrs = "/^[!@#$%^&*()_+\\-=\\[\\]{};':\"\\\\|,.<>\\/?]*$/";
            // The list sits inside one bracket class followed by +, so matches is true only when
            // every character of a non-empty input belongs to the class. A regex error or a null
            // input is caught and gives false.
            onlySpecialChars = inputString.matches("[" + splChrs + "]+");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return onlySpecialChars;
    }

    public static boolean isNumeric(String value) {
        boolean result = false;
        try {
            // Any string that Long.parseLong accepts counts as numeric: an optional sign followed
            // by digits within the long range. So "-42" and "+42" are numeric, while " 42", "4.2",
            // "" and any 20-digit number are not. A null input also throws NumberFormatException
            // and gives false.
            Long.parseLong(value);
            result = true;
        } catch (NumberFormatException ex) {
            result = false;
        }
        return result;
    }

    public static boolean isEmailValid(Activity act, CharSequence email_id) {
        // matches() requires the whole input to fit Android's email pattern, not just part of it.
        boolean isValid = Patterns.EMAIL_ADDRESS.matcher(email_id).matches();
        if (!isValid)
            showOkDialog(act, null, act.getString(R.string.enter_valid_email));
        return isValid;
    }


    public static boolean isValidPassword(Activity act, String password) {
        boolean isvalidate = true;
        // Length is counted after trimming, so "  abc  " counts as 3 and fails, while " abcdef "
        // counts as 6 and passes.
        if (password.trim().length() == 0 || password.trim().length() < Constant.MINIMUMLENGTHOFPASS) {
            showOkDialog(act, null, act.getString(R.string.password_must_error_msg));
            isvalidate = false;
        }
        return isvalidate;
    }

    public static boolean isValidateconformpassword(Activity act, String cnfrmpasswrd) {
        boolean isvalidate = true;
        // This uses the same trimmed minimum as isValidPassword but shows the confirm-password
        // message.
        if (cnfrmpasswrd.trim().length() == 0 || cnfrmpasswrd.trim().length() < Constant.MINIMUMLENGTHOFPASS) {
            showOkDialog(act, null, act.getString(R.string.cnfrmpassword_must_error_msg));
            isvalidate = false;
        }
        return isvalidate;
    }

    public static boolean isValidMobileNumber(Activity act, String phone) {
        boolean isvalidate = true;
        // The conditions are tested left to right, and the first true one fails the check. A sign
        // is allowed, so "+123456789", which is 10 characters, passes, and so does "0123456789".
        // Padded input already fails isNumeric, so trimming never changes the counted length.
        if (phone.isEmpty() || !isNumeric(phone) || phone.trim().length() != Constant.MAXLENGTHOFPHONENUMBER) {
            showOkDialog(act, null, act.getResources().getString(R.string.phone_num_error_msg));
            isvalidate = false;
        }
        return isvalidate;
    }



    public static boolean isValidaddress(Activity act, String address) {
        boolean isvalidate = true;
        // Only an empty or all-whitespace address fails.
        if (address.trim().length() == 0) {
            showOkDialog(act, null, act.getString(R.string.enter_address));
            isvalidate = false;
        }
        return isvalidate;
    }

    public static boolean isValidnumber(Activity act, String number) {
        boolean isvalidate = true;
        if (number.trim().length() == 0) {
            showOkDialog(act, null, act.getString(R.string.enter_phone));
            isvalidate = false;
        }
        return isvalidate;
    }

    public static boolean isValidCity(Activity act, String city) {
        boolean isvalidate = true;
        if (city.trim().length() == 0) {
            showOkDialog(act, null, act.getString(R.string.enter_phone));
            isvalidate = false;
        }
        return isvalidate;
    }
    public static boolean isValidateAge(Activity act,String age)
    {
        boolean isvalidate = true;
        // The check fails only for the exact string "0". Any other value, including an empty
        // string, passes.
        if(age.equals("0"))
        {
            showOkDialog(act, null, act.getString(R.string.age_vaidate));
            isvalidate=false;
        }
        return isvalidate;
    }

    public static boolean isValidateCondition(Activity act,String terms)
    {
        boolean isvalidate = true;
        // The check fails only when terms is exactly "0".
        if(terms.equals("0"))
        {
            showOkDialog(act, null, act.getString(R.string.condition_validate));
            isvalidate=false;
        }
        return isvalidate;
    }

    public static boolean checkNullValidation(Activity act, String text, String msg) {
        boolean valid = true;
        // isEmpty does not trim, so a string of spaces counts as filled in. The caller supplies
        // the message text.
        if (text.isEmpty()) {
            showOkDialog(act, null, msg);
            valid = false;
        }
        return valid;
    }

    public static boolean checkpassword(Activity act, String passwrd, String confirmpassword) {
        boolean status = true;
        // When either value is null, the comparison is skipped and the method returns true. When
        // both are present, the match must be exact and case-sensitive.
        if (passwrd != null && confirmpassword != null) {
            if (!passwrd.equals(confirmpassword)) {
                showOkDialog(act, null, "Password and ConfirmPassword must be same");
                status = false;
            }
        }
        return status;
    }

    public static boolean checkFeedback(Activity act, String rating, String review) {
        // The order of the checks decides the message, so when both fields are empty only the
        // rating message appears.
        if (rating.isEmpty()) {
            showOkDialog(act, null, "Please Give Rating");
            return false;
        } else if (review.isEmpty()) {
            showOkDialog(act, null, "Please Give Reviews");
            return false;
        } else if (rating.isEmpty() && review.isEmpty()) {
            showOkDialog(act, null, "Please Give Reviews and Rateing");
            return false;
        }
        return true;
    }

}
