/*
 * Maps each Syntax ordinal to a switch case number, PROTO3 to 1 and others to 0.
 */
package unnamed;

public abstract class SyntaxSwitchMapHolder {
    public static final int[] $SwitchMap$unnamed$Syntax;

    static {
        int[] iArr = new int[Syntax.values().length];
        try {
            iArr[Syntax.PROTO3.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$unnamed$Syntax = iArr;
    }
}
