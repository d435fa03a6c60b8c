package apex.jorje.semantic.ast.context;

import apex.jorje.semantic.symbol.member.variable.LocalInfo;

import com.google.common.collect.Maps;

import java.util.Map;

import org.objectweb.asm.Label;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.GeneratorAdapter;

/**
 * The slots of one method's locals, numbered from 0 in the order of first use. The generator
 * adapter renumbers them past the slots it allocates itself. A local is declared before its scope's
 * end is placed, so the adapter must write into something that visits local variables after the
 * code, such as a MethodNode.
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
            slot = next;
            Type type = Type.getType(local.getType().getTypeSignature());
            next += type.getSize();
            slots.put(local, slot);
            Label start = new Label();
            adapter.visitLabel(start);
            adapter.visitLocalVariable(local.getName(), type.getDescriptor(), null, start, end, slot);
        }
        return slot;
    }

    /**
     * Ends the scope of the locals; called once after the method's last instruction.
     */
    public void markEnd(GeneratorAdapter adapter) {
        adapter.visitLabel(end);
    }
}
