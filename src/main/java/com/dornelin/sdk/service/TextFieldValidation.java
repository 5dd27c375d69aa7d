/*
 * Static checks for EditText input. Each validator clears the field's error, then sets an error
 * message on the field and returns false at the first rule that fails. When required is false, an
 * empty field passes. When required is true, hasText first rejects empty input.
 */
package com.dornelin.sdk.service;

import android.widget.EditText;

import java.util.regex.Pattern;

public class TextFieldValidation
{
    private static final String PASSWORD_MSG = "Password must be 8~12 alphanumeric characters!";
    private static final int PASSWORD_LENGHT = 8;
    /**
     * Requires 8–12 ASCII letters or digits, and the two lookaheads reject strings made only of
     * digits or only of letters: "abc12345" passes, while "12345678", "abcdefgh" and 13-character
     * "abc1234567890" fail.
     */
    private static final String PASSWORD_REGEX = "(?!^[0-9]*$)(?!^[a-zA-Z]*$)^([a-zA-Z0-9]{8,12})$";
    private static final String EMAIL_MSG = "Please enter an valid email!";
    private static final String EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    public static boolean isEmailAddress(EditText editText, boolean required)
    {
        return isValid(editText, EMAIL_REGEX, EMAIL_MSG, required);
    }

    public static boolean isPassword(EditText editText, boolean required)
    {
        return validPassword(editText, PASSWORD_LENGHT, PASSWORD_MSG, required);
    }

    public static boolean isValid(EditText editText, String regex, String errMsg, boolean required)
    {
        // Trimmed first, so leading or trailing spaces never count against the pattern.
        String text = editText.getText().toString().trim();

        editText.setError(null);

        if(required && !hasText(editText, "Email")) return false;

        if((required || text.length() > 0) && !Pattern.matches(regex, text))
        {
            editText.setError(errMsg);
            return false;
        }

        return true;
    }

    public static boolean validPassword(EditText editText, int PASSWORD_LENGHT, String errMsg, boolean required)
    {
        // This length is measured before trimming, while the pattern checks the trimmed text: "
        // abc1234" passes the length check at 8 characters but then fails the pattern, because the
        // trimmed 7 characters are too short.
        int passwordLengh = editText.getText().length();
        String text = editText.getText().toString().trim();

        editText.setError(null);

        if(required && !hasText(editText, "Password")) return false;

        if((required || text.length() > 0) && passwordLengh < PASSWORD_LENGHT)
        {
            editText.setError(errMsg);
            return false;
        }

        if((required || text.length() > 0) && !Pattern.matches(PASSWORD_REGEX, text))
        {
            editText.setError(errMsg);
            return false;
        }

        return true;
    }

    public static boolean reconfirm_password(EditText password, EditText reconfirm_password, String errMsg)
    {

        String s1 = password.getText().toString();
        String s2 = reconfirm_password.getText().toString();

        // Compared exactly, without trimming. On a mismatch both fields get the error, and on a
        // match neither field's error is cleared.
        if(!s2.equals(s1))
        {
            password.setError(errMsg);
            reconfirm_password.setError(errMsg);
            return false;
        }
        return true;
    }

    public static boolean reconfirm_email(EditText email, EditText reconfirm_email, String errMsg)
    {

        String s1 = email.getText().toString();
        String s2 = reconfirm_email.getText().toString();

        if(!s2.equals(s1))
        {
            email.setError(errMsg);
            reconfirm_email.setError(errMsg);
            return false;
        }
        return true;
    }

    /**
     * str is the error message shown on an empty or whitespace-only field.
     */
    public static boolean hasText(EditText editText, String str)
    {

        String text = editText.getText().toString().trim();
        editText.setError(null);

        if(text.length() == 0)
        {
            editText.setError(str);

            return false;
        }

        return true;
    }
}
