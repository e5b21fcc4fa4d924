package ecgs.ecgreader;

import ecgs.formalism.Block;
import ecgs.formalism.Constraint;
import ecgs.formalism.Construction;
import ecgs.formalism.ConstructionalBlock;
import ecgs.formalism.FormBlock;
import ecgs.formalism.Grammar;
import ecgs.formalism.MeaningBlock;
import ecgs.formalism.RoleInfo;
import ecgs.formalism.SchemaTemplate;

import java.util.Vector;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;

/**
 * Recursive-descent parser for grammar text, over the tokens of {@link sym}:
 * <pre>
 * file        ::= { schemaDef | cxnDef } EOF
 * schemaDef   ::= SCHEMA name [subcase] { evokes | ROLES {role} | CONSTRAINTS {constraint} }
 * cxnDef      ::= CONSTRUCTION name [subcase] { LEVEL number | pole }
 * pole        ::= (CONSTRUCTIONAL | FORM | MEANING) [: type]
 *                 { evokes | (ROLES | CONSTITUENTS) {role} | CONSTRAINTS {constraint} }
 * subcase     ::= SUBCASE OF name {, name}
 * evokes      ::= EVOKES type AS name
 * role        ::= name [: type] [ "[" semtype "]" ]      (the bracket in constructional poles only)
 * constraint  ::= [setting :] ( slot op (slot | STR) | pred "(" [arg {, arg}] ")" )
 * op          ::= &lt;--&gt; | &lt;-- | &lt;-* | &lt;-*-&gt; | before | meets
 * </pre>
 * A structure with no subcase gets the parent top. parse() returns a symbol whose value is the
 * Vector of SchemaTemplates and Constructions in file order. At the first syntax error it prints
 * the place on System.out, sets syntaxErrorsInFile and stops; a read error sets it too and is thrown.
 */
public class ECGReader {

	public String file;
	public boolean syntaxErrorsInFile = false;

	private Scanner scanner;
	private Symbol tok;

	private static class SyntaxError extends Exception {
		SyntaxError(String m) { super(m); }
	}

	public ECGReader(Scanner s) {
		scanner = s;
	}

	public Symbol parse() throws Exception {
		Vector<Object> result = new Vector<Object>();
		try {
			next();
			while (tok.sym != sym.EOF) {
				if (tok.sym == sym.SCHEMA) result.add(schemaDef());
				else if (tok.sym == sym.CONSTRUCTION) result.add(cxnDef());
				else throw error("schema or construction");
			}
		} catch (SyntaxError e) {
			syntaxErrorsInFile = true;
			System.out.println(e.getMessage());
			result = new Vector<Object>();
		} catch (Exception e) {
			syntaxErrorsInFile = true;
			throw e;
		}
		return new Symbol(sym.EOF, result);
	}

	private SchemaTemplate schemaDef() throws Exception {
		next();
		String name = ident("schema name");
		Vector<String> parents = subcase();
		Vector<RoleInfo> evoked = new Vector<RoleInfo>(), roles = new Vector<RoleInfo>();
		Vector<Constraint> constraints = new Vector<Constraint>();
		while (true) {
			if (tok.sym == sym.EVOKES) evoked.add(evokes(Grammar.SCHEMA_STR));
			else if (tok.sym == sym.ROLES) {
				next();
				while (tok.sym == sym.IDENTIFIER) roles.add(role(Grammar.SCHEMA_STR));
			} else if (tok.sym == sym.CONSTRAINTS) constraints(constraints);
			else break;
		}
		return new SchemaTemplate(name, parents, evoked, roles, constraints);
	}

	private Construction cxnDef() throws Exception {
		next();
		String name = ident("construction name");
		Vector<String> parents = subcase();
		ConstructionalBlock c = new ConstructionalBlock();
		FormBlock f = new FormBlock();
		MeaningBlock m = new MeaningBlock();
		Integer level = null;
		while (true) {
			if (tok.sym == sym.LEVEL) {
				next();
				try {
					level = Integer.valueOf(ident("level number"));
				} catch (NumberFormatException e) {
					throw error("level number");
				}
			} else if (tok.sym == sym.CONSTRUCTIONAL) pole(c, Grammar.CXN_STR);
			else if (tok.sym == sym.FORM) pole(f, Grammar.FORM_STR);
			else if (tok.sym == sym.MEANING) pole(m, Grammar.MEANING_STR);
			else break;
		}
		if (level == null) return new Construction(name, parents, c, f, m);
		return new Construction(name, parents, c, f, m, level);
	}

	private void pole(Block b, String domain) throws Exception {
		next();
		if (tok.sym == sym.COLON) {
			next();
			b.setType(ident("pole type"));
		}
		blockItems(b, domain);
	}

	private void blockItems(Block b, String domain) throws Exception {
		while (true) {
			if (tok.sym == sym.EVOKES) b.getEvoked().add(evokes(domain));
			else if (tok.sym == sym.ROLES || tok.sym == sym.CONSTITUENTS) {
				next();
				while (tok.sym == sym.IDENTIFIER) b.getElements().add(role(domain));
			} else if (tok.sym == sym.CONSTRAINTS) constraints(b.getConstraints());
			else return;
		}
	}

	private Vector<String> subcase() throws Exception {
		Vector<String> parents = new Vector<String>();
		if (tok.sym != sym.SUBCASE) {
			parents.add(Construction.TOP);
			return parents;
		}
		next();
		expect(sym.OF, "'of'");
		parents.add(ident("parent name"));
		while (tok.sym == sym.COMMA) {
			next();
			parents.add(ident("parent name"));
		}
		return parents;
	}

	private RoleInfo evokes(String domain) throws Exception {
		next();
		String type = ident("evoked type");
		expect(sym.AS, "'as'");
		return makeRole(domain, ident("evoked role name"), type, null);
	}

	private RoleInfo role(String domain) throws Exception {
		String name = ident("role name"), type = null, sem = null;
		if (tok.sym == sym.COLON) {
			next();
			type = ident("type");
		}
		if (tok.sym == sym.LB && domain.equals(Grammar.CXN_STR)) {
			next();
			sem = ident("semantic type");
			expect(sym.RB, "']'");
		}
		return makeRole(domain, name, type, sem);
	}

	/** The type goes where the block's printer looks for it in that domain. */
	private RoleInfo makeRole(String domain, String name, String type, String sem) {
		if (domain.equals(Grammar.CXN_STR)) return new RoleInfo(name, sem, type);
		if (domain.equals(Grammar.FORM_STR)) return new RoleInfo(name, null, null, type);
		if (domain.equals(Grammar.MEANING_STR)) return new RoleInfo(name, type, null);
		return new RoleInfo(name, type, null, type);
	}

	private void constraints(Vector<Constraint> v) throws Exception {
		next();
		while (tok.sym == sym.IDENTIFIER) v.add(constraint());
	}

	private Constraint constraint() throws Exception {
		String setting = null, lhs = ident("slot chain");
		if (tok.sym == sym.COLON) {
			next();
			setting = lhs;
			lhs = ident("slot chain");
		}
		if (tok.sym == sym.LP) {
			next();
			String pred = lhs + "(";
			if (tok.sym != sym.RP) {
				pred += arg();
				while (tok.sym == sym.COMMA) {
					next();
					pred += ", " + arg();
				}
			}
			expect(sym.RP, "')'");
			return new Constraint(setting, pred + ")");
		}
		String op;
		switch (tok.sym) {
		case sym.IDENTIFY: op = Constraint.IDENT; break;
		case sym.ASSIGN: op = Constraint.ASSIGN; break;
		case sym.APPENDATOM: op = Constraint.APPENDATOM; break;
		case sym.APPENDSLOT: op = Constraint.APPENDSLOT; break;
		case sym.BEFORE: op = Constraint.BEFORE; break;
		case sym.MEETS: op = Constraint.MEETS; break;
		default: throw error("constraint operator");
		}
		next();
		return new Constraint(setting, lhs, op, arg());
	}

	private String arg() throws Exception {
		if (tok.sym == sym.STR) {
			String s = (String) tok.value;
			next();
			return s;
		}
		return ident("slot chain or string");
	}

	//=========================== tokens =================================
	private void next() throws Exception {
		tok = scanner.next_token();
	}

	private String ident(String what) throws Exception {
		if (tok.sym != sym.IDENTIFIER) throw error(what);
		String s = (String) tok.value;
		next();
		return s;
	}

	private void expect(int code, String what) throws Exception {
		if (tok.sym != code) throw error(what);
		next();
	}

	private SyntaxError error(String expected) {
		String found = tok.sym == sym.EOF ? "end of file" : "'" + tok.value + "'";
		return new SyntaxError((file == null ? "" : file + ":") + tok.left + ":" + tok.right
				+ ": syntax error: expected " + expected + " but found " + found);
	}
}
