/*
 * Keeps one shared call to fetch the running trigger, so every caller gets the same AsmMethod
 * object.
 */
package apex.jorje.semantic.bcl;

import org.objectweb.asm.Opcodes;

public final class TriggerMethods {

    private static final AsmMethod GET_TRIGGER_INSTANCE = new AsmMethod(Opcodes.INVOKESTATIC,
            "apex/runtime/Trigger", "getInstance", "()Lapex/runtime/Trigger;", false);

    private TriggerMethods() {
    }

    /**
     * Pushes the running trigger, which holds the trigger variables.
     */
    public static AsmMethod getTriggerInstance() {
        // Returns the same instance on every call; AsmMethod has only final fields.
        return GET_TRIGGER_INSTANCE;
    }
}
