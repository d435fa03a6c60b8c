/*
 * Recursive-descent reader: the constructor drops every space, and each name() call consumes one
 * name and its bracketed arguments, moving the shared position cursor that nested calls continue
 * from.
 */
package apex.jorje.semantic.symbol.type.naming;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Reads type names of the form "name<arg,arg>", as TypeName.toString() writes them.
 */
public final class TypeNameParser {

    private final String text;
    private int position;

    private TypeNameParser(String text) {
        this.text = text.replace(" ", "");
    }

    public static TypeName parse(String text) {
        return new TypeNameParser(text).name();
    }

    private TypeName name() {
        int start = position;
        // A name runs up to the next '<', '>' or ',', or to the end of the text.
        while (position < text.length() && "<>,".indexOf(text.charAt(position)) < 0) {
            position++;
        }
        String name = text.substring(start, position);
        List<TypeName> arguments = new ArrayList<>();
        if (position < text.length() && text.charAt(position) == '<') {
            // Each pass steps over the '<' or ',' before an argument, and the step after the loop
            // passes the closing '>'. For Map<String,List<Integer>>, String stops at ',', the List
            // call consumes Integer and its own '>', and the outer step consumes the last '>'.
            do {
                position++;
                arguments.add(name());
            } while (position < text.length() && text.charAt(position) == ',');
            position++;
        }
        return new TypeName(name, arguments.toArray(new TypeName[0]));
    }

    public static final class TypeName {
        private final String name;
        private final List<TypeName> arguments;

        public TypeName(String name, TypeName... arguments) {
            this.name = name;
            this.arguments = ImmutableList.copyOf(arguments);
        }

        public String getName() {
            return name;
        }

        public List<TypeName> getArguments() {
            return arguments;
        }

        @Override
        public String toString() {
            return arguments.isEmpty() ? name
                    : name + arguments.stream().map(TypeName::toString).collect(Collectors.joining(",", "<", ">"));
        }
    }
}
