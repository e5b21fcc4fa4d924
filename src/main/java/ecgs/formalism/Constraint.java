/*
 * Represents one constraint of a block, optionally prefixed by a setting name. It is either a
 * binary relation between two slot chains joined by an operator such as IDENT or ASSIGN, or a bare
 * predicate string. The binary form gets a cost when built, from the relation and the sizes of
 * both chains; the predicate form has no chains or operator. Instances can be cloned, rewritten
 * through a name map, compared for equivalence and rendered as text, HTML or TeX.
 */
package ecgs.formalism;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class Constraint implements Cloneable
{
	static final int RELATION_COST = 1;
	static HashMap relationCost = new HashMap();
	public static final String IDENT = "<-->";
	public static final String ASSIGN = "<--";
	public static final String APPENDSLOT = "<-*->";
	public static final String APPENDATOM = "<-*";
	public static final String BEFORE = "before";
	public static final String MEETS = "meets";
	String primitiveType;
	String operator;
	ECGSlotChain lhs;
	ECGSlotChain rhs;
	String settingName;
	String pred;
	/**
	 * cost is set only by setCost, so the predicate constructor leaves it at 0.
	 */
	int cost = 0;
	int totalElementCost = 0;

	public Constraint(String l, String op, String r)
	{
		this(null, l, op, r);
	}

	public Constraint(String setting, String l, String op, String r)
	{
		this.lhs = new ECGSlotChain(l);
		this.rhs = new ECGSlotChain(r);
		this.operator = op;
		this.settingName = setting;
		setCost();
	}

	/**
	 * In the predicate form, lhs, rhs and operator stay null, so equivalent, toString and toTex
	 * check pred before touching them.
	 */
	public Constraint(String setting, String p)
	{
		this.settingName = setting;
		this.pred = p;
	}

	public Constraint getClone()
	{
		return (Constraint) this.clone();
	}

	/**
	 * Shallow copy: the copy shares the lhs and rhs chains with this constraint until they are
	 * replaced.
	 */
	public synchronized Object clone()
	{
		Constraint copy = null;
		try
		{
			copy = (Constraint) super.clone();
		} catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}

		return copy;
	}

	public String getOperator()
	{
		return operator;
	}

	public void setOperator(String o)
	{
		this.operator = o;
	}

	/** Returns false for ASSIGN and BEFORE. */
	public boolean unordered(String op)
	{
		// Only IDENT is treated as symmetric, which lets equivalent match swapped sides.
		if (op.equals(Constraint.IDENT))
			return true;
		return false;
	}

	public String getLeftHandSide()
	{
		return lhs.toString();
	}

	public void setLeftHandSide(String l)
	{
		setLHS(new ECGSlotChain(l));
	}

	public void setLHS(ECGSlotChain l)
	{
		this.lhs = l;
	}

	public String getRightHandSide()
	{
		return rhs.toString();
	}

	public void setRightHandSide(String r)
	{
		setRHS(new ECGSlotChain(r));
	}

	public void setRHS(ECGSlotChain r)
	{
		this.rhs = r;
	}

	public String getSettingName()
	{
		return settingName;
	}

	public void setSettingName(String s)
	{
		this.settingName = s;
	}

	boolean setsOrth()
	{
		// Matches only an ASSIGN whose left side prints as self.f.orth; getOrth then returns the
		// right side's text.
		if (lhs.toString().equals("self.f.orth") && operator.equals(ASSIGN))
		{
			return true;
		}
		return false;
	}

	String getOrth()
	{
		if (setsOrth())
		{
			return rhs.toString();
		}
		return null;
	}

	public String getPred()
	{
		return pred;
	}

	public Set<String> getConstituents()
	{
		// Uses a set, so two sides naming the same structure yield one entry; sides without a
		// structure are skipped.
		Set<String> s = new HashSet<>();
		if (lhs != null)
		{
			String l = lhs.getStructure();
			if (l != null) s.add(l);
		}
		if (rhs != null)
		{
			String r = rhs.getStructure();
			if (r != null) s.add(r);
		}
		return s;
	}

	/**
	 * Example: an lhs of size 2 and an rhs of size 1 give totalElementCost 3 and cost 4. Rewriting
	 * or replacing a side does not rerun this.
	 */
	public void setCost()
	{
		int relationCost = getRelationCost();
		totalElementCost = getCost(lhs) + getCost(rhs);
		cost = relationCost + totalElementCost;
	}

	private int getRelationCost()
	{
		boolean complexCost = false;
		// complexCost is false, so every operator costs RELATION_COST and the relationCost map is
		// not read.
		if (complexCost)
			return ((Integer) (relationCost.get(operator))).intValue();
		else
			return RELATION_COST;
	}

	private int getCost(ECGSlotChain s)
	{
		if (s == null) return 0;
		return s.getSize();
	}

	public int getCost()
	{
		return cost;
	}

	/**
	 * Rewrites this constraint in place by replacing both sides; rewrite(map, dim) instead sets
	 * the rewritten sides on a clone and leaves this constraint's references unchanged.
	 */
	public void rewrite(HashMap<String, String> map)
	{
		setLHS(lhs.rewrite(map));
		setRHS(rhs.rewrite(map));
	}

	public Constraint rewrite(HashMap<String, String> map, int dim)
	{
		Constraint newC = (Constraint) this.clone();
		newC.setLHS(lhs.rewrite(map, dim));
		newC.setRHS(rhs.rewrite(map, dim));
		return newC;
	}

	public boolean equivalent(Constraint c)
	{
		// Predicates are compared as written. Operators must match exactly before the sides are
		// compared.
		if (pred != null || c.pred != null) return pred != null && pred.equals(c.pred);
		if (!operator.equals(c.operator)) return false;
		// Example: a <--> b matches b <--> a, but a <-- b does not match b <-- a.
		if (lhs.equivalent(c.lhs) && rhs.equivalent(c.rhs))
			return true;
		else if (unordered(operator) && lhs.equivalent(c.rhs) && rhs.equivalent(c.lhs))
			return true;
		else
			return false;
	}

	private String toString(boolean html)
	{
		String opString = "";
		// HTML output replaces the operator with an entity only in the binary form; a predicate
		// prints as its text either way.
		if (html && pred == null)
		{
			opString = getHtmlOp();
		} else
		{
			opString = operator;
		}
		String s = "";
		if (settingName != null)
			s += settingName + ":";
		if (pred != null)
		{
			s += pred;
		} else
		{
			s += (lhs.toString(html) + " " + opString + " " + rhs
					.toString(html));
		}
		return s;
	}

	public String toString()
	{
		return toString(false);
	}

	public String toHtml()
	{
		return toString(true);
	}

	public String toTex()
	{
		String s = "";
		if (settingName != null)
			s += settingName + ":";
		if (pred != null)
		{
			s += pred;
		} else
		{
			s += getTexOp();
		}
		return s;
	}

	String getHtmlOp()
	{
		if (operator.equals(IDENT))
		{
			return "&#8596;";
		} else if (operator.equals(ASSIGN))
		{
			return "&#8592;";
		}
		// Other operators, such as before, are printed as written and padded with non-breaking
		// spaces.
		return "&nbsp;" + operator + "&nbsp;";
	}

	String getTexOp()
	{
		if (operator.equals(IDENT))
		{
			return "\\ident{" + lhs + "}{" + rhs + "}";
		} else if (operator.equals(ASSIGN))
		{
			return "\\binding{" + lhs + "}{" + rhs + "}";
		} else if (operator.equals(BEFORE))
		{
			return "\\intconstraint{\\fpole{" + lhs + "}}{before}{\\fpole{"
					+ rhs + "}}";
		} else if (operator.equals(MEETS))
		{
			return "\\intconstraint{\\fpole{" + lhs + "}}{meets}{\\fpole{"
					+ rhs + "}}";
		} else
		{
			// Operators other than the four named ones produce a fixed placeholder string instead
			// of a macro.
			return "unknown constraint";
		}
	}
}
