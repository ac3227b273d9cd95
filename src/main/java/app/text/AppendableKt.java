/*
 * Appends one element to an Appendable: the transform's result when a transform is given,
 * otherwise character sequences and chars directly and any other object as its string form.
 */
package app.text;

import java.io.IOException;

public abstract class AppendableKt {
   public static void appendElement(Appendable appendable, Object element, kotlin.jvm.functions.Function1 transform) throws IOException {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appendable, "<this>");
      if (transform != null) {
         appendable.append((CharSequence)transform.invoke(element));
      } else {
         // A null element takes the CharSequence path, where Appendable appends the four
         // characters "null".
         if (element == null || element instanceof CharSequence) {
            appendable.append((CharSequence)element);
         } else if (element instanceof Character) {
            appendable.append((Character)element);
         } else {
            appendable.append(String.valueOf(element));
         }
      }

   }
}
