// Stand-in for Minecraft 1.20.1's MutableComponent: literal or translatable text with a style and siblings.
package net.minecraft.network.chat;

import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import org.jetbrains.annotations.Nullable;

public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    @Nullable private final String text, key;
    private final Object[] args;
    private final EnumSet<ChatFormatting> style = EnumSet.noneOf(ChatFormatting.class);
    private final List<Component> siblings = new ArrayList<>();

    /** A literal (text) or a translatable (key, args). */
    MutableComponent(@Nullable String text, @Nullable String key, @Nullable Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args == null ? new Object[0] : args;
    }

    /** withStyle: a colour replaces the colour, RESET clears, other codes add. */
    public MutableComponent m_130940_(ChatFormatting f) {
        if (f == ChatFormatting.RESET) style.clear();
        else if (f.isColor()) style.removeIf(ChatFormatting::isColor);
        if (f != ChatFormatting.RESET) style.add(f);
        return this;
    }

    /** append: adds a sibling. */
    public MutableComponent m_7220_(Component c) { siblings.add(c); return this; }

    @Override public MutableComponent m_6881_() {
        MutableComponent c = new MutableComponent(text, key, args.clone());
        c.style.addAll(style);
        c.siblings.addAll(siblings);
        return c;
    }

    @Override public String getString() {
        StringBuilder b = new StringBuilder(key == null ? text : format());
        for (Component s : siblings) b.append(s.getString());
        return b.toString();
    }

    private String format() {
        Matcher m = ARG.matcher(Language.getInstance().getOrDefault(key));
        StringBuilder b = new StringBuilder();
        int next = 0;
        // Placeholders other than %s and %%, and indexes past the arguments, stay as written here.
        // The game instead rejects the pattern and shows the whole translated string with no
        // arguments filled in.
        while (m.find()) {
            String rep = m.group();
            if (m.group(2).equals("%")) rep = "%";
            else if (m.group(2).equals("s")) {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                if (i >= 0 && i < args.length) rep = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
            }
            m.appendReplacement(b, Matcher.quoteReplacement(rep));
        }
        return m.appendTail(b).toString();
    }

    // Host part: the contents.
    @Nullable public String text() { return text; }
    @Nullable public String key() { return key; }
    public Object[] args() { return args; }
    public Set<ChatFormatting> style() { return Collections.unmodifiableSet(style); }
    public List<Component> siblings() { return Collections.unmodifiableList(siblings); }

    /** Equal by content; plain arguments compare by their text (as after a JSON round trip). */
    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(text, c.text) && Objects.equals(key, c.key)
                && Arrays.equals(plainArgs(), c.plainArgs()) && style.equals(c.style) && siblings.equals(c.siblings);
    }
    @Override public int hashCode() { return Objects.hash(text, key, Arrays.hashCode(plainArgs()), style, siblings); }
    private Object[] plainArgs() { return Arrays.stream(args).map(a -> a instanceof Component ? a : String.valueOf(a)).toArray(); }

    /**
     * Gives the JSON form here, unlike the game's debug text.
     */
    @Override public String toString() { return Component.Serializer.m_130703_(this); }
}
