package apex.jorje.semantic.ast.context;

import apex.jorje.semantic.symbol.member.variable.LocalInfo;

import com.google.common.collect.Maps;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import org.objectweb.asm.Label;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.GeneratorAdapter;
import org.objectweb.asm.commons.LocalVariablesSorter;

/**
 * The slots of one method's locals. A parameter takes its argument's slot; the locals of the body
 * are numbered from the first slot past the arguments in the order of first use, and the generator
 * adapter, built with the method's access and descriptor, gives each a fresh slot. A local is
 * declared before its scope's end is placed, so the adapter must write into something that visits
 * local variables after the code, such as a MethodNode.
 */
public class LocalVariables {

    private final Map<LocalInfo, Integer> slots = Maps.newHashMap();
    /**
     * Where the scope of every local ends; see {@link #markEnd}.
     */
    private final Label end = new Label();
    private int next;

    /**
     * The local's slot. On first use the local is declared from here to the method's end.
     */
    public int getPosition(LocalInfo local, GeneratorAdapter adapter) {
        Integer slot = slots.get(local);
        if (slot == null) {
            Type type = Type.getType(local.getType().getTypeSignature());
            if (local.getArgument() < 0) {
                slot = firstLocal(adapter) + next;
                next += type.getSize();
            } else {
                slot = (adapter.getAccess() & Opcodes.ACC_STATIC) == 0 ? 1 : 0;
                for (Type argument : Arrays.copyOf(adapter.getArgumentTypes(), local.getArgument())) {
                    slot += argument.getSize();
                }
            }
            slots.put(local, slot);
            Label start = new Label();
            adapter.visitLabel(start);
            adapter.visitLocalVariable(local.getName(), type.getDescriptor(), null, start, end, slot);
        }
        return slot;
    }

    /**
     * The first slot past the method's arguments, from which the adapter renumbers.
     */
    private static int firstLocal(GeneratorAdapter adapter) {
        try {
            Field field = LocalVariablesSorter.class.getDeclaredField("firstLocal");
            field.setAccessible(true);
            return field.getInt(adapter);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ends the scope of the locals; called once after the method's last instruction.
     */
    public void markEnd(GeneratorAdapter adapter) {
        adapter.visitLabel(end);
    }
}
