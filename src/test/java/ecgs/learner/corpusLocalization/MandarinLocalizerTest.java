/*
 * Checks how the localizer normalizes sem-tier annotations. Schema types and role names in any
 * letter case become their registered forms, parenthesized fillers are marked inferred, and
 * unregistered roles are reported on standard error. A rename that would collide with an existing
 * role is refused.
 */
package ecgs.learner.corpusLocalization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ecgs.learner.corpus.CorpusException;
import ecgs.learner.corpus.SemanticAnnotation;
import ecgs.learner.corpus.SemanticSchema;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.Test;

class MandarinLocalizerTest {

    @Test
    void semTierSchemasAreStandardizedAndUnregisteredRolesReported() throws Exception {
        // Standard error is swapped for a buffer to capture the report, and it is restored in
        // finally even if parsing throws.
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buf, true));
        SemanticAnnotation sa;
        try {
            // The type is lowercase, the roles mix cases, the causer is parenthesized (so
            // inferred), and goal is not a registered role.
            sa = new SemanticAnnotation("cm1:causedmotion[Mover=Ball (CAUSER=Child) goal=Box]");
        } finally {
            System.setErr(err);
        }
        List<SemanticSchema> l = sa.getAllSchemasOfType("CausedMotion");
        assertEquals(1, l.size());
        SemanticSchema s = l.get(0);
        // After standardization the roles are looked up by their lowercase names.
        assertEquals("Ball", s.getFiller("mover"));
        assertTrue(s.isInferred("causer"));
        assertEquals("CausedMotion", sa.getMainScene().getType());
        // The report names the schema by its label, cm1, and lists the unregistered role.
        assertTrue(buf.toString().contains("unrecognized roles within schema <cm1>: [goal]"), buf.toString());
    }

    @Test
    void renamingOntoAnExistingRoleIsRefused() throws Exception {
        SemanticSchema s = new SemanticSchema("sm", "SelfMotion");
        s.addPair("mover", "Ball", 0);
        // "MOVER" standardizes to the same name as "mover", so renaming it would overwrite the
        // first filler.
        s.addPair("MOVER", "Block", 0);
        assertThrows(CorpusException.class, () -> new MandarinLocalizer().standardizeSchema(s));
        // a type that is not registered is left as it is, with no roles to report
        SemanticSchema other = new SemanticSchema("b", "ball");
        other.addPair("Size", "big", 0);
        new MandarinLocalizer().standardizeSchema(other);
        assertEquals("ball", other.getType());
        // checkSchemaIntegrity returns the unrecognized roles, which is empty when the type has no
        // registered roles.
        assertTrue(new MandarinLocalizer().checkSchemaIntegrity(other).isEmpty());
    }
}
