/*
 * Handles copy-numbered file names of the form base(N).ext, where N is one digit just before the
 * closing parenthesis. splitNameExt separates base and extension, and resolveDuplicateName and
 * isDuplicateOf strip a trailing (N) from the bases before comparing bases and extensions.
 * incrementCopySuffix bumps or adds the suffix on a whole name.
 */
package obbetra.filexpertcore.utils;

public class FileNameUtils {

    /**
     * Only one character between a final "(" and ")" counts: "a(3)" gives "a(4)" and "a(9)" gives
     * "a(10)", but "a(10)" becomes "a(10)(1)". The suffix goes on the whole string, so "a.txt"
     * gives "a.txt(1)". A non-digit, as in "a(x)", throws NumberFormatException.
     */
    public static String incrementCopySuffix(String name) {
        if (name.lastIndexOf("(") == name.length() - 3 &&
                name.lastIndexOf(")") == name.length() - 1) {
            String num = name.substring(name.length() - 2, name.length() - 1);
            int increment = Integer.valueOf(num) + 1;
            name = name.substring(0, name.length() - 2) + String.valueOf(increment) + ")";
        } else {
            name += "(1)";
        }

        return name;
    }

    /**
     * When the names differ but match after stripping copy numbers, the target takes the higher
     * number: target "doc.txt" with source "doc(3).txt" gives "doc(3).txt". Otherwise the target
     * is returned unchanged.
     */
    public static String resolveDuplicateName(String targetFileName, String sourceFileName) {
        String[] targetFileNameFrag = splitNameExt(targetFileName);
        String[] sourceFileNameFrag = splitNameExt(sourceFileName);

        int targetCopyIndex = 0;
        int sourceCopyIndex = 0;
        String sourcePureNameFrag = sourceFileNameFrag[0];
        String targetPureNameFrag = targetFileNameFrag[0];
        int pureTargetFileNameLength = targetFileNameFrag[0].length();
        int pureSourceFileNameLength = sourceFileNameFrag[0].length();

        if (!sourceFileName.equals(targetFileName)) {
            if (sourceFileNameFrag[0].lastIndexOf("(") == pureSourceFileNameLength - 3 &&
                    sourceFileNameFrag[0].lastIndexOf(")") == pureSourceFileNameLength - 1) {
                sourcePureNameFrag = sourceFileNameFrag[0].substring(
                        0, pureSourceFileNameLength - 3);
                sourceCopyIndex = parseCopyIndex(sourceFileNameFrag[0]);
            }

            if (targetFileNameFrag[0].lastIndexOf("(") == pureTargetFileNameLength - 3 &&
                    targetFileNameFrag[0].lastIndexOf(")") == pureTargetFileNameLength - 1) {
                targetPureNameFrag = targetFileNameFrag[0].substring(
                        0, pureTargetFileNameLength - 3);
                targetCopyIndex = parseCopyIndex(targetFileNameFrag[0]);
            }

            // The text after each base is the extension with its dot, or empty when there is no
            // dot, so "a.txt" and "a.pdf" never match.
            if (sourcePureNameFrag.equals(targetPureNameFrag) &&
                    targetFileName.substring(pureTargetFileNameLength).equals(sourceFileName.substring(pureSourceFileNameLength))) {
                if (targetCopyIndex <= sourceCopyIndex) {
                    targetFileName = targetPureNameFrag + "(" +
                            sourceCopyIndex + ")" + targetFileName.substring(pureTargetFileNameLength);
                } else {
                    targetFileName = targetPureNameFrag + "(" +
                            targetCopyIndex + ")" + targetFileName.substring(pureTargetFileNameLength);
                }
            }
        }

        return targetFileName;
    }

    /**
     * Splits at dots, and with three or more pieces rejoins all but the last as the base, so
     * "x.tar.gz" gives ["x.tar", "gz"]. A name without a dot gives a one-element array, and "a."
     * does too because split drops trailing empty strings.
     */
    public static String[] splitNameExt(String name) {
        String[] frag = name.split("\\.");
        String[] finalNameFrag = new String[2];
        int fragLength = frag.length;
        if (fragLength > 2) {
            String pureStr = frag[0] + "." + frag[1];
            for (int i = 2; i < fragLength - 1; i++) {
                pureStr += ("." + frag[i]);
            }

            finalNameFrag[0] = pureStr;
            finalNameFrag[1] = frag[fragLength - 1];

            frag = finalNameFrag;
        }
        return frag;
    }

    /**
     * Reads the digit just before the final ")": "doc(7)" gives 7.
     */
    private static int parseCopyIndex(String targetCopy) {
        int lengthStr = targetCopy.length();
        return Integer.valueOf(targetCopy.substring(
                lengthStr - 2, lengthStr - 1));
    }

    /**
     * A dot in only one of the names gives false at once. Otherwise the names are duplicates if
     * they are equal, or equal after a one-digit (N) is stripped from each base: "photo(2).jpg"
     * matches "photo.jpg", but "photo(12).jpg" does not.
     */
    public static boolean isDuplicateOf(String sourceFileName, String targetFileName) {
        boolean result = false;

        if ((sourceFileName.contains(".") && !targetFileName.contains("."))
                || (!sourceFileName.contains(".") && targetFileName.contains("."))) {
            return result;
        }

        String[] sourceFileNameFrag = splitNameExt(sourceFileName);
        String[] targetFileNameFrag = splitNameExt(targetFileName);

        String targetPureNameFrag = targetFileNameFrag[0];
        String sourcePureNameFrag = sourceFileNameFrag[0];
        int pureSourceFileNameLength = sourceFileNameFrag[0].length();
        int pureTargetFileNameLength = targetFileNameFrag[0].length();

        if (sourceFileName.equals(targetFileName)) {
            result = true;
        } else {
            if (targetFileNameFrag[0].lastIndexOf("(") == pureTargetFileNameLength - 3 &&
                    targetFileNameFrag[0].lastIndexOf(")") == pureTargetFileNameLength - 1) {
                targetPureNameFrag = targetFileNameFrag[0].substring(
                        0, pureTargetFileNameLength - 3);
            }

            if (sourceFileNameFrag[0].lastIndexOf("(") == pureSourceFileNameLength - 3 &&
                    sourceFileNameFrag[0].lastIndexOf(")") == pureSourceFileNameLength - 1) {
                sourcePureNameFrag = sourceFileNameFrag[0].substring(
                        0, pureSourceFileNameLength - 3);
            }

            if (targetPureNameFrag.equals(sourcePureNameFrag) && targetFileName.substring(pureTargetFileNameLength)
                    .equals(sourceFileName.substring(pureSourceFileNameLength))) {
                result = true;
            }
        }

        return result;
    }
}
