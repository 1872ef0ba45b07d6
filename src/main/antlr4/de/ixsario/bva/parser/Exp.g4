/*
 * Weight formulas of the calculator: decimal numbers, + - * / with the usual precedence and
 * brackets. Each rule is LL(1), so a valid formula reports no ambiguity or full-context attempt,
 * which CalculatorMainFragment would count as an error.
 */
grammar Exp;

eval returns [double value]
    : sum EOF { $value = $sum.value; }
    ;

sum returns [double value]
    : first=product { $value = $first.value; }
      ( '+' next=product { $value += $next.value; }
      | '-' next=product { $value -= $next.value; }
      )*
    ;

product returns [double value]
    : first=factor { $value = $first.value; }
      ( '*' next=factor { $value *= $next.value; }
      | '/' next=factor { $value /= $next.value; }
      )*
    ;

factor returns [double value]
    : NUMBER { $value = Double.parseDouble($NUMBER.text); }
    | '(' sum ')' { $value = $sum.value; }
    ;

NUMBER : [0-9]+ ('.' [0-9]+)? ;

WS : [ \t\r\n]+ -> skip ;
