/*
 * Strips dots and hyphens and rejects anything that is not eleven digits or is one repeated digit.
 * It then recomputes both check digits and compares them.
 */
package common

/**
 * A Brazilian CPF: eleven digits, "." and "-" allowed as separators, whose last two digits are
 * the check digits of the nine before them. Numbers of one repeated digit are not issued.
 */
object CpfValidator {
    fun isValid(cpf: String?): Boolean {
        val digits = cpf?.filterNot { it == '.' || it == '-' } ?: return false
        if (digits.length != 11 || !digits.all { it in '0'..'9' } || digits.all { it == digits[0] }) {
            return false
        }
        val numbers = digits.map { it - '0' }
        return checkDigit(numbers, 9) == numbers[9] && checkDigit(numbers, 10) == numbers[10]
    }

    private fun checkDigit(numbers: List<Int>, count: Int): Int {
        // Weights fall from count+1 down to 2. For 111.444.777-35 the first sum is 162 and 1620 %
        // 11 is 3. The second sum is 204 and 2040 % 11 is 5.
        val sum = (0 until count).sumOf { numbers[it] * (count + 1 - it) }
        val rest = sum * 10 % 11
        return if (rest == 10) 0 else rest
    }
}
