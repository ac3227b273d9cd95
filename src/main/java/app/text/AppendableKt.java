package app.text;

import java.io.IOException;

public abstract class AppendableKt {
   /**
    * If transform is given, its result is appended. Otherwise null and CharSequence are appended
    * as they are, Character as one char, and anything else via String.valueOf.
    */
   public static void appendElement(Appendable $this$appendElement, Object element, kotlin.jvm.functions.Function1 transform) throws IOException {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$appendElement, "<this>");
      if (transform != null) {
         $this$appendElement.append((CharSequence)transform.invoke(element));
      } else {
         if (element == null || element instanceof CharSequence) {
            $this$appendElement.append((CharSequence)element);
         } else if (element instanceof Character) {
            $this$appendElement.append(((Character)element).charValue());
         } else {
            $this$appendElement.append((CharSequence)String.valueOf(element));
         }
      }

   }
}
