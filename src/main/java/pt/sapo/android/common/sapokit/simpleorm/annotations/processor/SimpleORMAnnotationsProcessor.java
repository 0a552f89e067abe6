/*
 * Annotation processor that writes one generated accessor source file for each class annotated
 * with javax.persistence.Entity in each round. init must run first, because it captures the
 * Messager and Filer that process uses. process hands each annotated element to CodeTemplate and
 * writes the resulting class code through the Filer.
 */
package pt.sapo.android.common.sapokit.simpleorm.annotations.processor;

import java.io.IOException;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Filer;
import javax.annotation.processing.Messager;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;
import javax.tools.Diagnostic;

@SupportedAnnotationTypes("javax.persistence.Entity")
@SupportedSourceVersion(SourceVersion.RELEASE_6)
public class SimpleORMAnnotationsProcessor extends AbstractProcessor {
	Messager messager;
	Filer filer;

	@Override
	public synchronized void init(ProcessingEnvironment processingEnv) {
		super.init(processingEnv);
		messager = processingEnv.getMessager();
		filer = processingEnv.getFiler();
		messager.printMessage(Diagnostic.Kind.NOTE, "init annotations processor");
	}

	@Override
	public boolean process (Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		messager.printMessage(Diagnostic.Kind.NOTE, "start process " + annotations + " " + roundEnv.getClass());
		for (TypeElement annotationType : annotations) {
			for (Element annotated : roundEnv.getElementsAnnotatedWith(annotationType)) {
				messager.printMessage(Diagnostic.Kind.NOTE, "Annotated class " + annotated.getSimpleName());
				CodeTemplate codeTemplate = new CodeTemplate(annotated);
				try {
					// CodeTemplate gives a slash path, but createSourceFile takes a qualified
					// name, so a/b/PersonAccessor becomes a.b.PersonAccessor.
					String filename = codeTemplate.getFilename().replace("/", ".");
					filer.createSourceFile(filename).openWriter()
						.append(codeTemplate.getClassCode())
						.close();
				} catch (IOException e) {
					// Any IOException, including the Filer refusing to create the same file twice,
					// is reported as a compile error attached to the entity, and the loop goes on
					// with the next element.
					messager.printMessage(Diagnostic.Kind.ERROR, e.toString(), annotated);
				}
			}
		}
		// Returning true claims the Entity annotation, so later processors are not asked to handle
		// it.
		return true;
	}
}
