package rendaria

/**
 * Class matching a requirement with a list of capabilities. If the capabilities
 * contains all requirements then the [RequirementMatcher] is indicating a match between
 * those requirements and those capabilities.
 */
internal object RequirementMatcher {
    /**
     * The check is symmetric: each side's capabilities must cover the other side's requirements,
     * and empty requirements always match. Example: A needs {x} and offers {}, B needs {} and
     * offers {x}, so the result is true.
     */
    fun areEquivalent(operand1: RequirementsCapabilities, operand2: RequirementsCapabilities): Boolean {
        return operand2.capabilities.containsAll(operand1.requirements) &&
                operand1.capabilities.containsAll(operand2.requirements)
    }

    data class RequirementsCapabilities(val requirements: Set<String>, val capabilities: Set<String>)
}
