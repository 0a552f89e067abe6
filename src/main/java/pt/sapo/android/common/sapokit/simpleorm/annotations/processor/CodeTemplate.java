/*
 * Generates the source of an "<Entity>Accessor" class for one entity type, where each entity field
 * becomes a public field holding its prefixed column name or a nested accessor. The constructor
 * walks the entity's fields and classifies each one by its javax.persistence relation annotation
 * through hasRelation. It collects field declarations and constructor assignments, and formats
 * them with the package, the accessor name and the lower-cased entity name into codeTemplate. The
 * generated class caches one instance per prefix: for a Person entity, i() gives names like
 * person_name and f() gives the bare name. filename and classCode are set once and only read
 * afterwards.
 */
package pt.sapo.android.common.sapokit.simpleorm.annotations.processor;

import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.Element;
import javax.lang.model.element.PackageElement;

public class CodeTemplate {
	/**
	 * Generated Java code where:
	 * %1$s - Package Name
	 * %2$s - Accessor Classname
	 * %3$s - Fields declaration
	 * %4$s - Referer lower case Classname
	 * %5$s - Fields simple name to SimpleORM
	 */
	private static final String codeTemplate = 
		"package %1$s;\n" +

    "\n" +
    "import java.util.HashMap;\n" +
    "import java.util.Map;\n" +
    "\n" +
		"public class %2$s {\n" +
    "%3$s\n" +
    "    private static final Map<String, %2$s> instances = new HashMap<String, %2$s>();\n" +
    "\n" +
    "    public synchronized static %2$s i(String prefix) {\n" +
    "        return i(prefix, false);\n" +
    "    }\n" +
    "\n" +
    "    protected synchronized static %2$s i(String prefix, boolean skipOtherAcessors) {\n" +
    "        if (prefix == null) {\n" +
    "            prefix = \"%4$s\"; //referer class\n" +
    "        }\n" +
    "        if (!instances.containsKey(prefix)) {\n" +
    "            instances.put(prefix, new %2$s(prefix, skipOtherAcessors));\n" +
    "        }\n" +
    "        return instances.get(prefix);\n" +
    "    }\n" +
    "\n" +
    "    public synchronized static %2$s i() {\n" +
    "        String prefix = \"%4$s\";\n" +
    "        if (!instances.containsKey(prefix)) {\n" +
    "            instances.put(prefix, new %2$s(prefix));\n" +
    "        }\n" +
    "        return instances.get(prefix);\n" +
    "    }\n" +
    "\n" +
    "    public synchronized static %2$s f() {\n" +
    "        String prefix = \"\";\n" +
    "        if (!instances.containsKey(prefix)) {\n" +
    "            instances.put(prefix, new %2$s(prefix));\n" +
    "        }\n" +
    "        return instances.get(prefix);\n" +
    "    }\n" +
    "\n" +
    "    private %2$s(String prefix) {\n" +
    "        this(prefix, false);\n" +
    "    }\n" +
    "\n" +
    "    private %2$s(String prefix, boolean skipOtherAcessors) {\n" +
    "        String _prefix = prefix;\n" +
    "        if (_prefix.length() > 0) {\n" +
		"            _prefix = _prefix.concat(\"_\");\n" +
		"        }\n" +
    "%5$s" +
		"    }\n" +
		"}\n";
	
	private String filename;
	private String classCode;

	public CodeTemplate(Element element) {
		// Expects a top-level type: its enclosing element is cast to PackageElement, so a type
		// nested in another class fails here with a ClassCastException.
		String packageName = PackageElement.class.cast(element.getEnclosingElement()).getQualifiedName().toString();
    String type = element.getSimpleName() + "Accessor";
    // The lower-cased simple name becomes the default prefix of the generated i() methods, e.g.
    // Person gives "person".
    String typelc = element.getSimpleName().toString().toLowerCase();
    StringBuffer declarations = new StringBuffer();
    StringBuffer setters = new StringBuffer();

    // Only fields produce output; methods, constructors and nested types among the enclosed
    // elements add nothing.
    for (Element enclosedElement : element.getEnclosedElements()) {
      if (enclosedElement.getKind().isField()) {
        String fieldName = enclosedElement.getSimpleName().toString();
        int hasRelation = hasRelation(enclosedElement);
        String fieldType;
        // For many-to-many the nested prefix is the simple name of the element type, not the field
        // name: a field roles of type java.util.List<com.x.Role> is declared as com.x.RoleAccessor
        // roles and built with prefix _prefix + "Role".
        if (hasRelation == 2) { //many to many
          fieldType = enclosedElement.asType().toString(); //returns a list type
          declarations.append(buildOtherAccessorDeclaration(cleanwildcards(fieldType), fieldName));
          setters.append(buildOtherAccessorSetter(cleanwildcards(fieldType), fieldName, cleanwildcards(fieldType, true)));
        } else if(hasRelation == 1) { //one to x
          // For one-to-x the field name is the nested prefix; a List type under OneToMany is still
          // unwrapped to its element type by cleanwildcards.
          fieldType = enclosedElement.asType().toString(); //returns accessor field type
          declarations.append(buildOtherAccessorDeclaration(cleanwildcards(fieldType), fieldName));
          setters.append(buildOtherAccessorSetter(cleanwildcards(fieldType), fieldName));
        } else {
          // A field without a relation annotation becomes a String field holding the prefixed
          // column name.
          declarations.append(buildSimpleNameDeclaration(fieldName));
          setters.append(buildSimpleNameSetter(fieldName));
        }
      }
    }

		// Slash-separated path without extension, e.g. package a.b and entity Person give
		// a/b/PersonAccessor; the processor turns the slashes back into dots.
		this.filename = packageName.replace(".", "/").concat("/").concat(type);
		// The StringBuffers are formatted through %s, that is their toString(): declarations fill
		// %3$s and constructor assignments fill %5$s.
		this.classCode = String.format(codeTemplate, packageName, type, declarations, typelc, setters);
	}

  /**
   * Returns 0 for no relation, 1 for OneToOne, OneToMany or ManyToOne, and 2 for ManyToMany. It
   * searches the text of each annotation mirror for the qualified annotation name, and the first
   * matching annotation decides.
   */
  private int hasRelation(Element element) {
    for (AnnotationMirror annotation : element.getAnnotationMirrors()) {
      String annotationString = annotation.toString();
      if (annotationString.contains("javax.persistence.OneToOne")) {
        return 1;
      } else if (annotationString.contains("javax.persistence.OneToMany")) {
        return 1;
      } else if (annotationString.contains("javax.persistence.ManyToOne")) {
        return 1;
      } else if (annotationString.contains("javax.persistence.ManyToMany")) {
        return 2;
      }
    }
    return 0;
  }

  private String cleanwildcards(String fieldType) {
    return cleanwildcards(fieldType, false);
  }

  /**
   * Takes the text between the first "<" and the last character, so the type must end with ">":
   * java.util.List<com.x.Role> gives com.x.Role, and with asSimpleName the part after the last
   * dot, Role. A type without "<" passes through unchanged.
   */
  private String cleanwildcards(String fieldType, boolean asSimpleName) {
    String result = fieldType;
    int indexOflt = fieldType.indexOf("<");
    if (indexOflt > -1) {
      result = fieldType.substring(indexOflt + 1, fieldType.length() - 1);
    }

    if (asSimpleName) {
      String temp = result;
      int lastIndexOf = temp.lastIndexOf(".");
      if (lastIndexOf > -1) {
        result = temp.substring(lastIndexOf + 1, temp.length());
      }
    }

    return result;
  }

  private String buildSimpleNameDeclaration(String fieldName) {
    return String.format("    public String %1$s;\n", fieldName);
  }

  private String buildOtherAccessorDeclaration(String fieldType, String fieldName) {
    return String.format("    public %1$sAccessor %2$s;\n", fieldType, fieldName);
  }

  private String buildSimpleNameSetter(String fieldName) {
    // Emits an assignment such as name = _prefix + "name"; so with prefix person_ the field holds
    // person_name.
    return  String.format("        %1$s = _prefix + \"%1$s\";\n", fieldName);
  }

  private String buildOtherAccessorSetter(String fieldType, String fieldName) {
    return buildOtherAccessorSetter(fieldType, fieldName, fieldName);
  }

  /**
   * The emitted code builds the related accessor through its protected i(prefix, true). That
   * nested accessor skips this block and leaves its own related fields null, so entities that
   * refer to each other do not nest without end.
   */
  private String buildOtherAccessorSetter(String fieldType, String fieldName, String prefix) {
    return  String.format("        if (!skipOtherAcessors) {\n"+
           "          %2$s = %1$sAccessor.i(_prefix + \"%3$s\", true);\n" +
           "        }\n", fieldType, fieldName, prefix);
  }

	public String getClassCode() {
		return classCode;
	}

	public String getFilename() {
		return filename;
	}
}
