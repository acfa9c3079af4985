/*
 * Rewrites a string so that punctuation, spaces and Hebrew letters become ASCII tokens of the form
 * A<n>L, using one String.replace pass per character in a fixed order, and leaves every other
 * character unchanged. Each token contains only A, L and digits, and no later pass targets any of
 * those, so a token inserted early is never rewritten by a later step.
 */
package ldata.co.il.sensorstester.LDB;

public class LWebLink {
   public static String CreateProperString(String Str) {
      // A null argument throws NullPointerException here. Example: "a b:c" becomes "a bA1Lc" after
      // this pass, then "aA6LbA1Lc" after the space pass.
      Str = Str.replace(":", "A1L");
      Str = Str.replace("!", "A2L");
      Str = Str.replace("?", "A3L");
      Str = Str.replace("$", "A4L");
      Str = Str.replace("&", "A5L");
      Str = Str.replace(" ", "A6L");
      Str = Str.replace(";", "A7L");
      Str = Str.replace("<", "A8L");
      Str = Str.replace(">", "A9L");
      Str = Str.replace(",", "A10L");
      Str = Str.replace(".", "A11L");
      Str = Str.replace("/", "A12L");
      Str = Str.replace("'", "A13L");
      Str = Str.replace("\"", "A14L");
      Str = Str.replace("=", "A15L");
      Str = Str.replace("א", "A16L");
      Str = Str.replace("ב", "A17L");
      Str = Str.replace("ג", "A18L");
      Str = Str.replace("ד", "A19L");
      Str = Str.replace("ה", "A20L");
      Str = Str.replace("ו", "A21L");
      Str = Str.replace("ז", "A22L");
      Str = Str.replace("ח", "A23L");
      Str = Str.replace("ט", "A24L");
      Str = Str.replace("י", "A25L");
      Str = Str.replace("כ", "A26L");
      Str = Str.replace("ך", "A27L");
      Str = Str.replace("ל", "A28L");
      Str = Str.replace("מ", "A29L");
      Str = Str.replace("ם", "A30L");
      Str = Str.replace("נ", "A31L");
      Str = Str.replace("ן", "A32L");
      Str = Str.replace("ס", "A33L");
      Str = Str.replace("ע", "A34L");
      Str = Str.replace("פ", "A35L");
      Str = Str.replace("ף", "A36L");
      Str = Str.replace("צ", "A37L");
      Str = Str.replace("ץ", "A38L");
      Str = Str.replace("ק", "A39L");
      Str = Str.replace("ר", "A40L");
      Str = Str.replace("ש", "A41L");
      Str = Str.replace("ת", "A42L");
      return(Str);
   }
}
