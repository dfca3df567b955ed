// Stand-in for JEI's @JeiPlugin: marks a plug-in class JEI finds by scanning and builds with its no-arg constructor.
package mezz.jei.api;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE)
public @interface JeiPlugin {}
