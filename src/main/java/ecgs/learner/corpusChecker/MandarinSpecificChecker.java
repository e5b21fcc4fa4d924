package ecgs.learner.corpusChecker;

import ecgs.formalism.Grammar;
import ecgs.fstruct.Atom;
import ecgs.fstruct.Identification;
import ecgs.fstruct.Slot;
import ecgs.fstruct.Value;
import ecgs.instances.SchemaInstance;
import ecgs.instances.SemSpec;
import ecgs.learner.corpus.Corpus;
import ecgs.learner.corpus.InputToken;
import ecgs.learner.corpus.SemanticAnnotation;
import ecgs.learner.corpus.SemanticSchema;

import java.util.List;
import java.util.Vector;

/**
 * Scores the key scenes of a corpus's %sem annotations against the schema
 * instances of each token's best SemSpec, role by role.
 */
public class MandarinSpecificChecker extends CorpusChecker {

    /** the scene types scored are the key scenes of the annotations */
    public MandarinSpecificChecker(boolean scene, boolean discourse, Corpus c, Grammar g) {
	super(scene, discourse, c, g);
	toScore = SemanticAnnotation.keyScenes;
    }

    /**
     * Scores each annotated schema of the type against the SemSpec's instances
     * of that type, keeping for each schema the instance that gets the most
     * roles right. A role counts as analyzed when the instance's role is bound
     * to something more than its declared type.
     */
    protected SceneScoreInfo scoreScene(InputToken inputToken, List schemas,
	    String type) throws CorpusCheckerException {
	SceneScoreInfo ret = new SceneScoreInfo(type);
	SemSpec ss = inputToken.getTokenInfo().getSemSpec();
	Vector instances = ss == null ? new Vector() : ss.getAllSchemasOfType(type);
	SemanticAnnotation semAnn = inputToken.getSemAnnotation();
	for (Object o : schemas) {
	    SemanticSchema schema = (SemanticSchema) o;
	    Vector<BindingScore> best = null;
	    for (Object inst : instances) {
		Vector<BindingScore> scored = scoreSchema(inputToken, semAnn, schema,
			(SchemaInstance) inst);
		if (best == null || numCorrect(scored) > numCorrect(best)) {
		    best = scored;
		}
	    }
	    if (best == null) {
		best = scoreSchema(inputToken, semAnn, schema, null);
	    }
	    for (BindingScore bs : best) {
		ret.addBindingScore(bs);
	    }
	}
	return ret;
    }

    /** nothing is scored outside the scene */
    protected ScoreInfo scoreExtras(InputToken inputToken, SemanticAnnotation semAnn)
	    throws CorpusCheckerException {
	return new ScoreInfo();
    }

    /** one BindingScore per role of the schema, against the instance (null: none) */
    private Vector<BindingScore> scoreSchema(InputToken it, SemanticAnnotation semAnn,
	    SemanticSchema schema, SchemaInstance si) {
	Vector<BindingScore> ret = new Vector<BindingScore>();
	for (String role : schema.keySet()) {
	    // a filler naming another schema of the annotation stands for that schema's type
	    String wanted = schema.getFiller(role);
	    SemanticSchema named = semAnn.getSchemaByName(wanted);
	    if (named != null) {
		wanted = named.getType();
	    }
	    BindingScore bs = new BindingScore(it, schema.getType(), role, wanted);
	    if (schema.isInferred(role)) {
		bs.setInferred();
	    } else if (schema.isSitInferred(role)) {
		bs.setSitInferred();
	    }
	    String got = si == null ? null : analyzedFiller(si, role);
	    if (got != null) {
		bs.setAnalyzed(got);
		if (got.equalsIgnoreCase(wanted)) {
		    bs.setScore(1);
		} else {
		    bs.setFalsePositive(1);
		}
	    }
	    ret.add(bs);
	}
	return ret;
    }

    /**
     * The type (or atomic value) filling the instance's role, or null when the
     * role is missing, empty, or holds only its declared type with no binding.
     */
    private static String analyzedFiller(SchemaInstance si, String role) {
	Slot slot = si.getSlot(role);
	if (slot == null) {
	    return null;
	}
	Value v = slot.getAccessibleValue();
	if (v == null) {
	    return null;
	}
	if (v instanceof Atom) {
	    return ((Atom) v).getValue();
	}
	String type = v.getType();
	if (type != null && type.equals(slot.getRNAR().getSemanticType())) {
	    for (Identification i : slot.getIdentifications()) {
		if (!Identification.SCHEMA.equals(i.getSource())) {
		    return type;
		}
	    }
	    return null;
	}
	return type;
    }

    private static int numCorrect(Vector<BindingScore> scores) {
	int n = 0;
	for (BindingScore bs : scores) {
	    n += bs.getScore();
	}
	return n;
    }
}
