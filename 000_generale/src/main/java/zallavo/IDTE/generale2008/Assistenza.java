package zallavo.IDTE.generale2008;

/**
 * Un modello che si compila in assistenza, quadro per quadro.
 */
public interface Assistenza
{
	/**
	 * Liquidates one quadro of the given module in assistance mode.
	 */
	void liquidaAssistenza(String quadro, String modulo);

	/**
	 * BaseTelem calls this after every other quadro and before liquidating TT.
	 */
	int preparaTT();
}
