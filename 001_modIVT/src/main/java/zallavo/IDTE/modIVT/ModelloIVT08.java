/*
 * Checks and completes a declaration made of record-B header data, per-module sections TA, TB, TC
 * and TD, and a TE section whose totals sit on module 1. Each problem is reported through
 * Diagnostici.DIA, and the codes are folded into an int result. liquida is the full pass. It runs
 * the header checks in liquidaTRecB, then TA, TB, TC and TD for each module, then TE, then the
 * TD/TE VAT-number cross-check. liquidaAssistenza runs one section at a time with every severity
 * forced to 16; its TT step recalculates TC from TA and TB and turns the list of recomputed
 * modules into a note. Calculated values are written back only through inserisciCampo, whose
 * effect depends on BaseTelem.currentSystem. The shared field max must hold the module count
 * before any loop that reads it.
 */
package zallavo.IDTE.modIVT;

import zallavo.IDTE.generale2008.Assistenza;
import zallavo.IDTE.generale2008.BaseTelem;
import zallavo.IDTE.generale2008.ComuniProvincia;
import zallavo.IDTE.generale2008.Diagnostici;
import zallavo.IDTE.generale2008.Util;
import zallavo.IDTE.liquidatori2008.AnagraficaPFContribuente;
import zallavo.IDTE.liquidatori2008.AnagraficaPNFContribuente;
import zallavo.IDTE.liquidatori2008.ContenutoDocumento;
import zallavo.IDTE.liquidatori2008.Costanti;
import zallavo.IDTE.liquidatori2008.FirmaDichiarante;
import zallavo.IDTE.liquidatori2008.Frontespizio;
import zallavo.IDTE.liquidatori2008.ImpegnoTrasmettere;
import zallavo.IDTE.liquidatori2008.ModelloLiquidazione;
import zallavo.IDTE.liquidatori2008.Rappresentante;
import zallavo.IDTE.liquidatori2008.Residenza;
import zallavo.IDTE.liquidatori2008.ResidenzaPNFContribuente;
import zallavo.IDTE.liquidatori2008.Sezione;
import zallavo.IDTE.liquidatori2008.TelefonoFaxEmail;
import zallavo.IDTE.resources.RecordParser;
import zallavo.IDTE.utility.UtilizzaRisorsa;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

/**
 * Section checker driven either by liquida or by liquidaAssistenza. Instance fields carry state
 * between calls: the module count, the declarant's VAT number and the stack of recalculated
 * modules.
 */
public class ModelloIVT08 extends ModelloLiquidazione implements Assistenza
{
	/**
	 * Set only by liquidaAssistenza, as true when BaseTelem.currentSystem is 0 or 3. It stays
	 * false on an instance used only through liquida, and it selects the assistance branches in
	 * liquidaTE, liquidaTRecB and valorizzaCostanti.
	 */
	boolean assistenza = false;
	/**
	 * Copied from BS(28) at the start of liquida and liquidaAssistenza. liquidaTD compares module
	 * VAT numbers against it, and liquidaTRecB tests its characters from index 7.
	 */
	public String part_Iva="";
	/**
	 * Module count shared by the loops. Several methods refresh it from dich.maxModuli(), but
	 * congruenzaTDTE and liquidaTT use it without refreshing, so a caller must set it first.
	 */
	public int  max=0;
	/**
	 * Declarant code passed to most diagnostics. Only liquida assigns it.
	 */
	public String codiceFiscale="";
	/**
	 * Percentages indexed by row number minus one: row 001 uses index 0, row 011 uses index 10.
	 * There are exactly eleven entries, matching the eleven rows scanned in liquidaTA and
	 * liquidaTB.
	 */
	double percenEseg[]={2,4,7,7.3,7.5,8.3,8.5,8.8,10,12.3,20};
	/**
	 * Created by ricalcolaTCeTD and read by scriviText, so scriviText must not run before
	 * ricalcolaTCeTD has run at least once on this instance.
	 */
	Stack moduliRicalcolati=null;
	
	
	public String getVersione()
	{
		return "2.0.2";
	}
	
	/**
	 * Writes a numeric field only when BaseTelem.currentSystem is 0; on any other system the call
	 * has no effect. Non-zero values are rounded to two decimals and formatted before writing, and
	 * zero is written as 0d. Because the calculated value is written first, every later "computed
	 * != D(field)" check compares against the stored value, so on system 0 those checks only see
	 * what was just written.
	 */
	public void inserisciCampo(String codice, double valore)
	{
		String valoreNum = "";
		if (BaseTelem.currentSystem == 0)
		{
		    if (valore != 0)
			{			
			    valoreNum= Util.format(Util.arrotondaDecimali(valore,2));
				dich.scriviValoreCampo(codice, valoreNum);
			}
			else
			    dich.scriviValoreCampo(codice, 0d);
		}
		
	}
	
	/**
	 * On system 0 any field is written. On other systems only codes beginning with X, Y or Z are
	 * written, so T-section codes such as TD007002 or TT001004 are left untouched there.
	 */
	public void inserisciCampo(String codice, String valore)
	{
		if (BaseTelem.currentSystem == 0)
		{			
			dich.scriviValoreCampo(codice, valore);
		}
		else
		{
			if (codice.charAt(0)=='X' || codice.charAt(0)=='Y' || codice.charAt(0)=='Z')
			{
				dich.scriviValoreCampo(codice, valore);
			}
		}
	}
	
	/**
	 * Reads a field as a double through Util.valoreDouble and rounds it to two decimals. The check
	 * methods rely on this so that stored and computed values are compared on the same scale.
	 */
	public double D(String s)
	{
		double num=0;
		num=Util.valoreDouble(getDichiarazione().prendiValoreCampo(s));
		return Util.arrotondaDecimali(num,2);
	}
	

	
	/**
	* Restituisce il totale dei campi TC007002 di tutti i moduli.
	*/
	private double totaleTC7()
	{	
		// Summing TC007002 over modules 1 to max. The eight-digit module suffix comes from
		// Util.formNum(8, mm), the same form as the literal "00000001" used for module 1. Calling
		// this also refreshes the field max.
		double TC7Calc=0.0;		
		max = dich.maxModuli();
		for (int mm=1;mm<=max;mm++) 
		{
			String mod = Util.formNum(8,mm);
			TC7Calc = TC7Calc+D("TC007002"+mod);
		}
		return TC7Calc;	
	}	
	
	/**
	* Restituisce i totali dei campi TD005001 e TD006001 di tutti i moduli.
	*/
	private double[]  totaleTD()
	{	
		// Element 0 accumulates TD005001 and element 1 accumulates TD006001 over every module.
		// Missing fields contribute whatever D returns for them.
		max = dich.maxModuli();
		double []totaleTD= new double[2];	
		
		for (int mm=1;mm<=max; mm++) 
		{
			String mod = Util.formNum(8,mm);
			totaleTD[0] = totaleTD[0] + D("TD005001"+mod);				
			totaleTD[1] = totaleTD[1] + D("TD006001"+mod);				
		}			
		return totaleTD;		
	}
	
	
	/**
	* Controlli di congruenza tra le partite IVA dei moduli TD e le righe del quadro TE.
	* 
	* @return return_code
	*/
	
	private int congruenzaTDTE()
	{
		// Three passes. The first maps each TD008001 value to its module and raises 4014 on a
		// repeated value. The second walks TE rows 001 to 039 of every TE module; each row that
		// has both columns 001 and 002 removes its VAT number from the map, or raises 4015 when
		// the number is absent. The third raises 4017 for each VAT number left in the map.
		int rc=0;
		Hashtable nMod_partIva = new Hashtable();
		
		// Uses max as already set by the caller; this method never refreshes it.
		for (int i=1;i<=max;i++)
		{
			String nModTD=Util.formNum(8,i);
			if (dich.esisteCampo("TD008001"+nModTD))
			{
				String chiave=S("TD008001"+nModTD);
				if (nMod_partIva.containsKey(chiave))
				{
					// The duplicate is not stored, so only the first module with a given VAT
					// number can be matched by a TE row.
					rc = Diagnostici.DIA(rc,codGravDatiIncoerenti,codiceFiscale,"4014","TD008001"+nModTD,"","");
				}
				else
				{
					nMod_partIva.put(chiave,nModTD);
				}
			}
		}
		int maxTE=dich.maxModuliDaQuadro("TE");
		for (int i=1;i<=maxTE;i++)
		{
			String nModTE=Util.formNum(8,i);
			for (int r=1;r<=39;r++)
			{
				String Riga=Util.formNum(3,r);
				if (dich.esisteCampo("TE"+Riga+"001"+nModTE) && dich.esisteCampo("TE"+Riga+"002"+nModTE))
				{
					String partita_IVA_TE=S("TE"+Riga+"001"+nModTE);
					// Removing on match means a second TE row with the same VAT number finds
					// nothing and is reported as 4015.
					if (nMod_partIva.containsKey(partita_IVA_TE))
					{
						nMod_partIva.remove(partita_IVA_TE);
					}
					else
					{
						rc = Diagnostici.DIA(rc,codGravDatiIncoerenti,codiceFiscale,"4015","TE",partita_IVA_TE,"");
					}
				}	
			}
		}
		if (!nMod_partIva.isEmpty())
		{
			Enumeration partita_iva = nMod_partIva.keys();
			while (partita_iva.hasMoreElements()) 
			{
				String chiave = (String)partita_iva.nextElement();
				String nMod = (String)nMod_partIva.get(chiave);
				// The map value is the padded suffix, for example "00000003", which parses to
				// module 3 for the diagnostic.
				int modulo =Integer.parseInt(nMod);
				rc = Diagnostici.DIA(rc,codGravDatiIncoerenti,codiceFiscale,"4017","TD",modulo,"");
			}
		}
		return rc;
	}
	
	
	
	
	/**
	* Funzione per effettuare i controlli sul protocollo dell'Ufficio Telematico
	*/
	private int controlloProtUfficio()
	{
		int rc=0;
		String data_invio="";
		String ora_invio="";
		String min_invio="";
		String sec_invio="";
		
		
		boolean protErrato = false;
		// The value is expected to be exactly 14 characters in the pattern YYYYMMDDhhmmss, read
		// from position 214.
		String protocollo = BS(214).trim();
		
		if (protocollo.length() != 14)
		{
			protErrato = true;
		}
		else
		{
			if (protocollo.equals("00000000000000"))
				protErrato = true;
			else
			{	
				// Reorders characters 0–3, 4–5 and 6–7 into day + month + year, the eight-digit
				// order that Util.controlloData is given elsewhere in this class.
				data_invio = protocollo.substring(6,8) + protocollo.substring(4,6) + protocollo.substring(0,4);

				ora_invio = protocollo.substring(8,10);
				min_invio = protocollo.substring(10,12);
				sec_invio = protocollo.substring(12,14);
		
				// The checks are nested, so the first failing part (date, then hour up to 23, then
				// minutes and seconds up to 59) stops the others. All failures lead to the same
				// single diagnostic, 4020 on XXY14.
				if (!Util.isNumericoAssoluto(data_invio) || data_invio.equals("00000000") || !Util.controlloData(data_invio))
				{
					protErrato = true;
				}
				else
				{
					if (!Util.isNumericoAssoluto(ora_invio) || Util.valoreDouble(ora_invio)>23)
					{
						protErrato = true;
					}
	
					else
					{
						if (!Util.isNumericoAssoluto(min_invio) || Util.valoreDouble(min_invio)>59)
						{
							protErrato = true;
						}
						else
						{
							if (!Util.isNumericoAssoluto(sec_invio) || Util.valoreDouble(sec_invio)>59)
							{
								protErrato = true;
							}	
						}
					}
				}
			}
		}	
		if (protErrato)
			rc = Util.aggRc(rc, Diagnostici.DIA(rc,16, codFiscDichiarante,"4020","XXY14",BS(214),""));
		return rc;
	}
	
	
	/** Funzione chiamata dal liquidatore.
	 * 
	 * @return return_code
	 */
	
	public int liquida()
	{
		// Confirmation severity is 8 when BL(8) is 1, and 14 otherwise. It is used by the
		// row-level checks in TA, TB and TE.
		codGravConferma = BL(8)==1? 8:14;
		int rc = 0;
	
		int mm=0;
		codiceFiscale = BS(2);
		max = dich.maxModuli();
		// More than 10000 modules stops the whole run at once with 1034, before any other check.
		if (max>10000) return Diagnostici.DIA(rc, 16, codiceFiscale, "1034", "XXD", max, "");
		
		codFiscDichiarante = BS(2);
		codGravDatiIncoerenti=16;
		part_Iva = BS(28);
	
		// An empty declaration raises 1028. An AN section with none of TA, TB, TC, TD or TE raises
		// the same code.
		if (dich.size()==0) rc=Diagnostici.DIA(rc,16,codiceFiscale,"1028","","","");
		
		if (dich.esisteQuadro("AN"))
		{
			boolean esisteQuadro = dich.esisteQuadro("TA")
								|| dich.esisteQuadro("TB")
								|| dich.esisteQuadro("TD")
								|| dich.esisteQuadro("TC")
								|| dich.esisteQuadro("TE");
			if (!esisteQuadro)
				rc=Diagnostici.DIA(rc,16,codiceFiscale,"1028","","","");
		}
		
		// Header checks run before the module loop. The two boolean arguments do not change
		// anything in the shown body.
		rc = Util.aggRc(rc, liquidaTRecB(false, false));
		
		// Within one module the order matters: liquidaTC compares TC001001 with the TA015002 that
		// liquidaTA has just computed and written.
		for(mm=1;mm<=max;mm++) 
		{
			String nMod=Util.formNum(8,mm);
			if (dich.esisteQuadroModulo("TA"+nMod))
				rc=Util.aggRc(rc,liquidaTA(nMod));
			if (dich.esisteQuadroModulo("TB"+nMod))
				rc=Util.aggRc(rc,liquidaTB(nMod));
			if (dich.esisteQuadroModulo("TC"+nMod))
				rc=Util.aggRc(rc,liquidaTC(nMod));
			if (dich.esisteQuadroModulo("TD"+nMod))
				rc=Util.aggRc(rc,liquidaTD(nMod));
			// Any module holding TA, TB or TC data without a TD section gets 4018.
			if ( (dich.esisteQuadroModulo("TA"+nMod) || dich.esisteQuadroModulo("TB"+nMod)|| dich.esisteQuadroModulo("TC"+nMod)) && ( !dich.esisteQuadroModulo("TD"+nMod) ) )
				rc = Diagnostici.DIA(rc,16,codiceFiscale,"4018","TD","","");
		}
		// Without a TE section, only declarations with more than one module are flagged with 4016;
		// a single-module declaration may omit TE.
		if (dich.esisteQuadro("TE"))
				rc=Util.aggRc(rc,liquidaTE());
		else
			if (max>1)
				rc=Diagnostici.DIA(rc,codGravDatiIncoerenti,codiceFiscale,"4016","TE","","");
		
		// The cross-check runs last and relies on max as set at the top of this method.
		rc=Util.aggRc(rc,congruenzaTDTE());
		return rc;
	}
	
	
	
	
	public void liquidaAssistenza(String quadro, String modulo)
	{
		// Assistance mode applies only on systems 0 and 3. All the severities below are raised to
		// 16 so every problem is reported at the same level.
		assistenza=BaseTelem.currentSystem==0 || BaseTelem.currentSystem==3;
		codFiscDichiarante = BS(2).trim();
		CODWARNING = 16;
		codGravConferma = 16;
		codGravDatiIncoerenti=16;
		part_Iva=BS(28);
		
		if (quadro.equals("AN"))
		{
			// Runs before max is refreshed; the header checks do not read max.
			liquidaTRecB(false, false);  
		}
		
		// Refreshed here so that liquidaTE and liquidaTT see the current module count. The return
		// codes of the section methods below are not kept by this method.
		max = dich.maxModuli();
		if (quadro.equals("TA"))
		{
			liquidaTA(modulo);
		}
		if (quadro.equals("TB"))
		{
			liquidaTB(modulo);
		}
		if (quadro.equals("TC"))
		{
			liquidaTC(modulo);
		}
		if (quadro.equals("TD"))
		{
			liquidaTD(modulo);
		}	
		if (quadro.equals("TE"))
		{
			liquidaTE();
		}
		if (quadro.equals("TT"))
		{
			liquidaTT();
		}
		
	}
	
	
	
	/* Controlli per il Quadro TT
	* @return return_code
	*/	
	private int liquidaTT()
	{		
		int rc = 0;
		
		// The TT fields and the TE totals live only on module 1.
		String mod1 = "00000001"; 
		
		// Same rule as in liquida: more than one module requires a TE section.
		if (max > 1 & !dich.esisteQuadro("TE"))
		{
			rc = Diagnostici.DIA(rc, codGravDatiIncoerenti, codiceFiscale,"4016", "TE", "", "");	
		}
			
		// Called for its effects. ricalcolaTCeTD creates moduliRicalcolati, which must exist
		// before scriviText is called two lines below.
		congruenzaTDTE();
		ricalcolaTCeTD();
		
		if (dich.esisteQuadro("TE"))
		{
			// The module count is stored padded to eight digits at record-B position 197 and then
			// passed to TT001003 through BS(197).
			recordB.impostaValore(Util.formNum(8, max),197);
			inserisciCampo("TT001003"+mod1,BS(197));
		}

		inserisciCampo("TT001004"+mod1,scriviText());
		             
		recordB.impostaValore("1",120);
	
		// Position 203 becomes "1" when position 198 holds any text, otherwise "0".
		if (BS(198).length() != 0)
		{
			recordB.impostaValore("1",203);
		}
			
		else
		{
			recordB.impostaValore("0",203);
		}
		
		return rc;
	}
	
	
	
	/** Controlli per il modulo TA
	 * 
	 * @param String modulo
	 * 
	 * @return return_code
	 */
	private int liquidaTA(String mod)
	{
		int rc=0;
		double TA013001Calc=0,TA013002Calc=0;
		String nRiga="";
		double appoggioArr=0.0;
		double dichImpon=0.0;
		double dichImpos=0.0;
		
		// Scans rows 001 to 011. For example, row 003 with taxable 1000.00 uses percenEseg[2] = 7
		// and gives 70.00 in column 002.
		for (int rr=1;rr<12;rr++)
		{
			nRiga=Util.formNum(3,rr);
			if (dich.esisteQuadroRiga("TA"+nRiga+mod))
			{
				dichImpon=D("TA"+nRiga+"001"+mod);
			
				appoggioArr=Util.arrotondaDecimali(dichImpon * percenEseg[rr-1]/100,2);
				inserisciCampo("TA"+nRiga+"002"+mod, appoggioArr);
				
				// The column total adds the value read back, not the computed one, so on systems
				// other than 0 the stored figures are totalled.
				dichImpos=D("TA"+nRiga+"002"+mod);
				
				TA013001Calc=TA013001Calc+dichImpon;
				TA013002Calc=TA013002Calc+dichImpos;
					
				// The per-row mismatch uses the confirmation severity, while the totals below use
				// codGravDatiIncoerenti. A difference of at most 1 is accepted.
				if (appoggioArr!=dichImpos && tolleranza(appoggioArr,dichImpos))
						rc=Diagnostici.DIA(rc,codGravConferma,codiceFiscale,"1018","TA"+nRiga+"002"+mod,dichImpos,appoggioArr);
			}
		}	
		
		// al totale di colonna 1 si aggiunge il campo TA012001
		TA013001Calc=TA013001Calc+D("TA012001"+mod);
		// TA013001 is the sum of the row taxables plus TA012001, which has no percentage row of
		// its own.
		inserisciCampo("TA013001"+mod, TA013001Calc);
		inserisciCampo("TA013002"+mod, TA013002Calc);
		
		if (TA013001Calc!=D("TA013001"+mod) && tolleranza(TA013001Calc,D("TA013001"+mod)))
			rc=Diagnostici.DIA(rc,codGravDatiIncoerenti,codiceFiscale,"1018","TA013001"+mod,D("TA013001"+mod),TA013001Calc);
		
		if (TA013002Calc!=D("TA013002"+mod) && tolleranza(TA013002Calc,D("TA013002"+mod)))
			rc=Diagnostici.DIA(rc,codGravDatiIncoerenti,codiceFiscale,"1018","TA013002"+mod,D("TA013002"+mod),TA013002Calc);
		
		// TA015002 = TA013002 + TA014001
		double TA015002Calc=D("TA013002"+mod)+D("TA014001"+mod); 
		inserisciCampo("TA015002"+mod, TA015002Calc);
		if (TA015002Calc!=D("TA015002"+mod) && tolleranza(TA015002Calc,D("TA015002"+mod)))
			rc=Diagnostici.DIA(rc,codGravDatiIncoerenti,codiceFiscale,"1018","TA015002"+mod,D("TA015002"+mod),TA015002Calc);
		
		// TA018001 = TA013001 + TA016001 + TA017001
		double TA018001Calc=D("TA013001"+mod)+D("TA016001"+mod)+D("TA017001"+mod);
		inserisciCampo("TA018001"+mod, TA018001Calc);
		if (TA018001Calc!=D("TA018001"+mod) && tolleranza(TA018001Calc,D("TA018001"+mod)))
			rc=Diagnostici.DIA(rc,codGravDatiIncoerenti,codiceFiscale,"1018","TA018001"+mod,D("TA018001"+mod),TA018001Calc);
		
		// controlli al rigo TA019
		
		if (D("TA019001"+mod) > D("TA013001"+mod))
			rc=Diagnostici.DIA(rc,codGravDatiIncoerenti,codiceFiscale,"4012","TA019001"+mod,D("TA019001"+mod),"");
		
		return rc;
	}
	
	/**
	 * Controlli per il modulo TB
	 * 
	 * @param String modulo
	 * 
	 * @return return_code
	 */
	
	private int liquidaTB(String mod)
	{
		int rc=0;
		double TB012001Calc=0,TB012002Calc=0;
		String nRiga="";
		double appoggioArr=0.0;
		double dichImpon=0.0;
		double dichImpos=0.0;
		
		// Same eleven-row percentage scheme as TA, with the totals in row 012 and no extra addend.
		for (int rr=1;rr<12;rr++)
		{
			nRiga=Util.formNum(3,rr);
			if (dich.esisteQuadroRiga("TB"+nRiga+mod))
			{
				dichImpon=D("TB"+nRiga+"001"+mod);
				
				appoggioArr=Util.arrotondaDecimali(dichImpon * percenEseg[rr-1]/100,2);

				inserisciCampo("TB"+nRiga+"002"+mod, appoggioArr);
				dichImpos=D("TB"+nRiga+"002"+mod);
				TB012001Calc=TB012001Calc+dichImpon;
				TB012002Calc=TB012002Calc+dichImpos;
					
				if (appoggioArr!=dichImpos && tolleranza(appoggioArr,dichImpos))
					rc=Diagnostici.DIA(rc,codGravConferma,codiceFiscale,"1018","TB"+nRiga+"002"+mod,dichImpos,appoggioArr);					
			}
		}
	
		inserisciCampo("TB012001"+mod,TB012001Calc);
		inserisciCampo("TB012002"+mod,TB012002Calc);
		
		if (TB012001Calc!=D("TB012001"+mod) && tolleranza(TB012001Calc,D("TB012001"+mod)))
			rc=Diagnostici.DIA(rc,codGravDatiIncoerenti,codiceFiscale,"1018","TB012001"+mod,D("TB012001"+mod),TB012001Calc);
		if (TB012002Calc!=D("TB012002"+mod) && tolleranza(TB012002Calc,D("TB012002"+mod)))
			rc=Diagnostici.DIA(rc,codGravDatiIncoerenti,codiceFiscale,"1018","TB012002"+mod, D("TB012002"+mod),TB012002Calc);
	
		// controlli al rigo TB014
		
		double TB014002Calc=D("TB012002"+mod) + D("TB013001"+mod);  
		inserisciCampo("TB014002"+mod, TB014002Calc);
		if (TB014002Calc!=D("TB014002"+mod) && tolleranza(TB014002Calc,D("TB014002"+mod)))
			rc=Diagnostici.DIA(rc,codGravDatiIncoerenti,codiceFiscale,"1018","TB014002"+mod,D("TB014002"+mod),TB014002Calc);
		
		// controlli al rigo TB018

		if (D("TB018001"+mod) > D("TB012001"+mod))
			rc=Diagnostici.DIA(rc,codGravDatiIncoerenti,codiceFiscale,"4013","TB018001"+mod, D("TB018001"+mod),"");
		
		return rc;
	}
	
	
	/** Controlli per il modulo TC
	 * 
	 * @param String modulo
	 * 
	 * @return return_code
	 */
	
	private int liquidaTC(String mod)
	{
		int rc=0;
		double TC003001Calc=0.0, TC006002Calc=0.0;
		double TC007002Calc=0.0;
		// Threshold below which TC007002 is reported with 4007. A zero TC007002 is also below it.
		double impMinimo=2582.28;
	    /* controlli sul rigo TC001*/
		if ( D("TC001001"+mod)!=D("TA015002"+mod) && tolleranza(D("TC001001"+mod),D("TA015002"+mod)) )
				rc=Diagnostici.DIA(rc,codGravDatiIncoerenti,codiceFiscale,"4002","TC001001"+mod,D("TC001001"+mod),D("TA015002"+mod));				
			
		// campi calcolati di TC
		TC003001Calc=D("TC001001"+mod)+D("TC002001"+mod);
		inserisciCampo("TC003001"+mod, TC003001Calc);
		if ( TC003001Calc!=D("TC003001"+mod) && tolleranza(TC003001Calc,D("TC003001"+mod)) ) 
			rc=Diagnostici.DIA(rc,codGravDatiIncoerenti,codiceFiscale,"4003","TC003001"+mod,D("TC003001"+mod),TC003001Calc);
		
		/* controlli sul rigo TC004*/
		if ( D("TC004002"+mod)!=D("TB017001"+mod) && tolleranza(D("TC004002"+mod),D("TB017001"+mod)) ) 
			rc=Diagnostici.DIA(rc,codGravDatiIncoerenti,codiceFiscale,"4004","TC004002"+mod,D("TC004002"+mod),D("TB017001"+mod));	
	 
		
		TC006002Calc=D("TC004002"+mod) + D("TC005002"+mod);	
		inserisciCampo("TC006002"+mod, TC006002Calc);
		if ( TC006002Calc!=D("TC006002"+mod) && tolleranza(TC006002Calc,D("TC006002"+mod)) )
			rc=Diagnostici.DIA(rc,codGravDatiIncoerenti,codiceFiscale,"4005","TC006002"+mod, D("TC006002"+mod),TC006002Calc);
			
		/* controlli campo calcolato TC007*/	
		TC007002Calc = Math.max(0,D("TC006002"+mod) - D("TC003001"+mod));
		inserisciCampo("TC007002"+mod, TC007002Calc);
		if (TC007002Calc != D("TC007002"+mod) && tolleranza(TC007002Calc,D("TC007002"+mod))) 
			rc=Diagnostici.DIA(rc,codGravDatiIncoerenti,codiceFiscale,"4006","TC007002"+mod,D("TC007002"+mod),TC007002Calc);
		
		if (D("TC007002"+mod)<impMinimo)
			rc=Diagnostici.DIA(rc,codGravDatiIncoerenti,codiceFiscale,"4007","TC007002"+mod,D("TC007002"+mod),impMinimo);	
	
		return rc;
	}
	
	/**
	 * Rebuilds the TC fields of one module from TA and TB without reporting anything. Each step
	 * reads the field written by the step before it, so the order TC001, TC003, TC004, TC006,
	 * TC007 must be kept.
	 */
	public void preparaTC(String mod) 
	{
		
		double TC003001Calc=0.0, TC006002Calc=0.0;
		double TC007002Calc=0.0;
		
		// These five calculated fields are zeroed before being recomputed. Like every numeric
		// write here, this only has an effect on system 0.
		inserisciCampo("TC001001"+mod,0.0);
		inserisciCampo("TC003001"+mod,0.0);
		inserisciCampo("TC004002"+mod,0.0);
		inserisciCampo("TC006002"+mod,0.0);
		inserisciCampo("TC007002"+mod,0.0);
		
		inserisciCampo("TC001001"+mod,D("TA015002"+mod));
		
		TC003001Calc = D("TC001001"+mod) + D("TC002001"+mod);
		inserisciCampo("TC003001"+mod, TC003001Calc);
		
		inserisciCampo("TC004002"+mod,D("TB017001"+mod));
		
		TC006002Calc = D("TC004002"+mod) + D("TC005002"+mod);	
		inserisciCampo("TC006002"+mod, TC006002Calc);
		
		TC007002Calc = Math.max(0,D("TC006002"+mod) - D("TC003001"+mod));
		inserisciCampo("TC007002"+mod, TC007002Calc);
	}
	
	/**
	* Prepara il quadro TT
	 * @return return_code
	 */
	public int preparaTT()
	{
		int rc=0;
		
		// Refreshes max before totaleTD and totaleTC7 loop over the modules.
		max = dich.maxModuli();  
	
		String mod1 = "00000001"; 
		
		// TT001001 and TT001002 receive the TD005001 and TD006001 totals. TT001004 is cleared and
		// later filled by liquidaTT.
		inserisciCampo("TT001001"+mod1,0.0);
		inserisciCampo("TT001002"+mod1,0.0);
		inserisciCampo("TT001003"+mod1,0.0);
		inserisciCampo("TT001004"+mod1,"");
		
		double[] totaleTD = totaleTD();
		inserisciCampo("TT001001"+mod1, totaleTD[0]);
		inserisciCampo("TT001002"+mod1, totaleTD[1]);	
		// TE045001 is rewritten through preparaTE only when TE exists and TE045001 differs from
		// the TC007002 total by more than 1. The return value is always 0.
		if (dich.esisteQuadro("TE") && (D("TE045001"+mod1)) != totaleTC7() && tolleranza(D("TE045001"+mod1), totaleTC7()))
			preparaTE();
		
		return rc;
	}

	/** Ricalcola il quadro TC di tutti i moduli, annotando quelli con valori incoerenti,
	 * e ricontrolla i quadri TD.
	 * 
	 * @return return_code
	 */

	private int ricalcolaTCeTD()
	{	
		int rc=0;
		double impMinimo=2582.28;
		String mod = "";
		int mm;	
		// Started fresh on every call, so it lists only the modules found inconsistent in this
		// pass.
		moduliRicalcolati= new Stack();
		
		max = dich.maxModuli();  
	
		for (mm=1;mm<=max;mm++) 
		{	
			mod = Util.formNum(8,mm);
			int flagErrore = 0;
			/* controlli sul rigo TC001*/
			if ( D("TC001001"+mod)!=D("TA015002"+mod) && tolleranza(D("TC001001"+mod),D("TA015002"+mod)))
			{	
				moduliRicalcolati.push(mod);
				flagErrore = 1;
			}	
				
			/* controlli sul rigo TC004*/
			if ( D("TC004002"+mod)!=D("TB017001"+mod) && tolleranza(D("TC004002"+mod),D("TB017001"+mod)) ) 
			{
				if (flagErrore == 0) 
				{	
					moduliRicalcolati.push(mod);	
					flagErrore = 1;
				}	
			}
			
			// Every module is recalculated, not only the pushed ones, and the minimum check then
			// reads the rewritten TC007002.
			preparaTC(mod);
			
			if (D("TC007002"+mod)<impMinimo)
					rc=Diagnostici.DIA(rc,codGravDatiIncoerenti,codiceFiscale,"4007","TC007002"+mod,D("TC007002"+mod),impMinimo);	
		
			// Each module's TD checks are repeated against the new TC007002; their return code is
			// not added to rc.
			liquidaTD(mod);
		
		}
	
		return rc;
	}
	
	private int liquidaTD(String mod)
	{
		int rc=0;
		
		// Altri controlli
		if (!dich.esisteCampo("TD001001"+mod))
		{
			if (dich.esisteCampo("TD001002"+mod))
				rc=Diagnostici.DIA(rc,codGravDatiIncoerenti,codiceFiscale,"4023","TD001002"+mod,S("TD001002"+mod),"");
			if (dich.esisteCampo("TD001003"+mod))
				rc=Diagnostici.DIA(rc,codGravDatiIncoerenti,codiceFiscale,"4023","TD001003"+mod,S("TD001003"+mod),"");
		}
		
		// 4024 is raised when TD001002 is greater than TD001003 and both are present.
		if (dich.esisteCampo("TD001002"+mod) && dich.esisteCampo("TD001003"+mod) &&  D("TD001002"+mod)>D("TD001003"+mod))
			rc=Diagnostici.DIA(rc,codGravDatiIncoerenti,codiceFiscale,"4024","TD001002"+mod,S("TD001002"+mod),"");
		
		// This condition repeats part of the one above; the 4025 diagnostic names field TD002002.
		if (!dich.esisteCampo("TD001001"+mod) && dich.esisteCampo("TD001002"+mod))
			rc=Diagnostici.DIA(rc,codGravDatiIncoerenti,codiceFiscale,"4025","TD002002"+mod,S("TD002002"+mod),"");
		
		/* controllo rigo TD005001 (errore 1016) */
		if ( D("TD005001"+mod)==0 && D("TD006001"+mod)==0 && BI(31)!=1)
			rc=Diagnostici.DIA(rc,codGravDatiIncoerenti,codiceFiscale,"1016","TD005001"+mod,"","");
		
		/* controllo rigo TD006001 (4008)*/	
		if (D("TD005001"+mod)+D("TD006001"+mod)>D("TC007002"+mod)+1)
			rc=Diagnostici.DIA(rc,codGravDatiIncoerenti,codiceFiscale,"4008","TD005001"+mod,D("TD005001"+mod)+D("TD006001"+mod),D("TC007002"+mod));
		
		// TD007002 records whether TD007001 is present. It is a T-section code, so it is written
		// only on system 0.
		if (dich.esisteCampo("TD007001"+mod))
		{
			inserisciCampo("TD007002"+mod,"1");
		} else {
			inserisciCampo("TD007002"+mod,"0");
		}
		
		if ( (D("TD007001"+mod)>D("TD005001"+mod)) && (BI(31)!=1) )
			rc = Diagnostici.DIA(rc, codGravDatiIncoerenti, codiceFiscale, "4026", "TD007001"+mod, D("TD007001"+mod), D("TD005001"+mod));
		
		/* controllo su presenza dei campi nel modulo TD*/	
		
		if ( !dich.esisteCampo("TD001001"+mod) && !dich.esisteCampo("TD002001"+mod) && 
			     !dich.esisteCampo("TD003001"+mod) && !dich.esisteCampo("TD004001"+mod) )
		{
				rc = Diagnostici.DIA(rc, codGravDatiIncoerenti,codiceFiscale, "4019", "TD001001"+mod, "", "");
		}	
		
		/* controllo per partita iva  */             							
		if ( S("TD008001"+mod).equals(part_Iva) && 
			 !part_Iva.startsWith("999", 7) && BI(101)!=6 &&
			  dich.esisteCampo("TD004001"+mod))   
		{   		
			rc = Diagnostici.DIA(rc, codGravDatiIncoerenti,codiceFiscale, "4021", "TD008001"+mod, "", "");	
		}
	
		// Every module after the first must carry TD008001. The padded suffix parses as an
		// integer, so "00000001" is 1.
		if (Integer.parseInt(mod)>1 && !dich.esisteCampo("TD008001"+mod))
			rc = Diagnostici.DIA(rc, codGravDatiIncoerenti,codiceFiscale, "4028", "TD008001"+mod, S("TD008001"+mod),"");	
		
		
		return rc;
	}
	
	
	
	/** Controlli per il modulo TE. Accede a tutti i moduli del quadro.
	 * 
	 * 
	 * @return return_code
	 */
	
	private int liquidaTE()
	{
		int rc=0;
		int mm=0;
		// A declarant code of exactly 16 characters together with a TE section raises 4027.
		if (dich.esisteQuadro("TE") && codFiscDichiarante.trim().length()==16) 
		{
			rc=Diagnostici.DIA(rc, 16, codiceFiscale, "4027", "TE","","");
		}
		
		max = dich.maxModuli();  
		String nRiga="", mod="";	
		long nTotRighe=0;
	 	double totCredito=0.0,totDebito=0.0,eccGruppo=0.0,eccPeriodo=0.0,minimoTE44eTE45=0.0;
		
	 	 String mod1 = Util.formNum(8,1);
		
		boolean esisteSez1 = false;
		for (mm=1;mm<=max;mm++) 
		{							
			mod=Util.formNum(8,mm);			
			
			// Scans rows 001 to 039 of every module. Column 004 is summed as credit and column 005
			// as debit, and rows with column 002 are counted.
			for (int rr=1;rr<=39;rr++)
			{
				nRiga=Util.formNum(3,rr);
				if (dich.esisteQuadroRiga("TE"+nRiga+mod))
				{
					esisteSez1 = true;
					if (!dich.esisteCampo("TE",nRiga,"001",mod))
					{
						rc=Diagnostici.DIA(rc,codGravConferma,codiceFiscale,"1012","TE"+nRiga+"001"+mod,S("TE"+nRiga+"001"+mod),"");
					}
					// A row may not fill both 004 and 005 (4009), nor both 002 and 005 (4010).
					// Both diagnostics use the confirmation severity.
					if (dich.esisteCampo("TE",nRiga,"004",mod) && dich.esisteCampo("TE",nRiga,"005",mod))
					{
						rc=Diagnostici.DIA(rc,codGravConferma,codiceFiscale,"4009","TE"+nRiga+"004"+mod,S("TE"+nRiga+"004"+mod),"");
					}
					if (dich.esisteCampo("TE",nRiga,"002",mod) && dich.esisteCampo("TE",nRiga,"005",mod))
					{
						rc=Diagnostici.DIA(rc,codGravConferma,codiceFiscale,"4010","TE"+nRiga+"005"+mod,S("TE"+nRiga+"005"+mod),"");
					}
					totCredito=totCredito + D("TE"+nRiga+"004"+mod);
					totDebito=totDebito + D("TE"+nRiga+"005"+mod); 
					if (dich.esisteCampo("TE",nRiga,"002",mod)) 
						nTotRighe++;
				}
			}
							
		}

		// In assistance the missing-rows error 4022 is raised only when some TE content exists,
		// either TE043, TE050 or TE051 on module 1 or any scanned row, and no row has column 002.
		// Outside assistance, zero such rows always raises it. The diagnostic uses mod, which
		// still holds the last module scanned, or "" when max is 0.
		if(assistenza)
		{
			boolean esisteSez= dich.esisteCampo("TE","043","001",mod1)
								|| dich.esisteCampo("TE","050","001",mod1)
								|| dich.esisteCampo("TE","051","001",mod1)
								|| esisteSez1;
			if(esisteSez && nTotRighe == 0)
				rc = Diagnostici.DIA(rc, codGravConferma,codiceFiscale,"4022","TE001001"+mod,"","");
		}
		else
		{
			if ((nTotRighe<1)) 
				rc=Diagnostici.DIA(rc,codGravConferma,codiceFiscale,"4022","TE001001"+mod,"","");
		}
		
		// calcolo la somma dei campi TE040001 e TE041001
	
		inserisciCampo("TE040001"+mod1, totCredito);
		inserisciCampo("TE041001"+mod1, totDebito);
		
		if (totCredito!=D("TE040001"+mod1) && tolleranza(totCredito,D("TE040001"+mod1))) 
			rc=Diagnostici.DIA(rc,codGravDatiIncoerenti,codiceFiscale,"1018","TE040001"+mod1,D("TE040001"+mod1),totCredito);
		if (totDebito!=D("TE041001"+mod1) && tolleranza(totDebito,D("TE041001"+mod1))) 
			rc=Diagnostici.DIA(rc,codGravDatiIncoerenti,codiceFiscale,"1018","TE041001"+mod1,D("TE041001"+mod1),totDebito);
	
		// controlli al rigo TE042

		eccGruppo = Math.max(0,D("TE040001"+mod1)-D("TE041001"+mod1));
		inserisciCampo("TE042001"+mod1, eccGruppo);
		
		eccPeriodo = Math.max(0,D("TE042001"+mod1)-D("TE043001"+mod1));
		inserisciCampo("TE044001"+mod1, eccPeriodo);
		
		if (eccGruppo!=D("TE042001"+mod1) && tolleranza(eccGruppo,D("TE042001"+mod1)))
			rc=Diagnostici.DIA(rc,codGravDatiIncoerenti,codiceFiscale,"1018","TE042001"+mod1,D("TE042001"+mod1),eccGruppo);
		if (eccPeriodo!=D("TE044001"+mod1) && tolleranza(eccPeriodo,D("TE044001"+mod1)))
			rc=Diagnostici.DIA(rc,codGravDatiIncoerenti,codiceFiscale,"1018","TE044001"+mod1,D("TE044001"+mod1),eccPeriodo);
		
		// TE045001 must equal the sum of TC007002 across every module within 1.
		if (totaleTC7() !=D("TE045001"+mod1) && tolleranza(totaleTC7(),D("TE045001"+mod1)))
			rc=Diagnostici.DIA(rc,codGravDatiIncoerenti,codiceFiscale,"1018","TE045001"+mod1,D("TE045001"+mod1),totaleTC7());
		
		double sommaTE50eTE51 = D("TE050001"+mod1) + D("TE051001"+mod1);
		// TE050 + TE051 may not exceed the smaller of TE044 and TE045. With TE044 900 and TE045
		// 700, a sum of 750 raises 4011.
		minimoTE44eTE45 = Math.min(D("TE044001"+mod1),D("TE045001"+mod1));
		if (sommaTE50eTE51 > minimoTE44eTE45 )	
			rc = Diagnostici.DIA(rc, codGravDatiIncoerenti, codiceFiscale,"4011", "TE050001"+mod1, sommaTE50eTE51, minimoTE44eTE45);
	
		return rc;
	}

	
	
	
	/** Controlli per il quadro DATI DELLA PERSONA FISICA, ENTE O SOCIETA. Accede al record B
	 * 
	 * @return return_code
	 */
	
	public int liquidaTRecB(boolean primo, boolean secondo)
	{			
		// The header is checked in two ways: direct diagnostics, and section objects added to
		// frontespizio. The sections report through Costanti, which valorizzaCostanti resets
		// first. That is why valorizzaCostanti must run before any section is created or run.
		ContenutoDocumento doc = new ContenutoDocumento(recordB, dich);
		Frontespizio frontespizio = new Frontespizio(doc, "AN"); 
		
		int tipo_fornitore=0;
		String cf_fornitore="";
		
		valorizzaCostanti();
		
		int rc=0;
		
		//controlli su sezione1
		String codUfficio = "XXB10";
		// A missing office code is reported on XXB12 in assistance and on XXB10 otherwise.
		if (assistenza)
		{	
			codUfficio = "XXB12";
			}
		if(BS(10).trim().length() == 0)
		{
			rc = Util.aggRc(rc,Diagnostici.DIA(rc, 16, codFiscDichiarante,"1016", codUfficio, "", ""));
		}
		else
		{	codUfficio = BS(10).trim();
			if (!assistenza)
			{
				// Outside assistance a non-blank office code must be known to Util.esisteCodUff;
				// "250" is accepted without the lookup.
				if(!Util.esisteCodUff(codUfficio) && !codUfficio.equals("250"))
				{
					rc = Util.aggRc(rc,Diagnostici.DIA(rc, 16, codFiscDichiarante,"1012", "XXB10", BS(10), ""));
				}
			}
		}
		
		if (BL(28) == 0)
			rc = Util.aggRc(rc,Diagnostici.DIA(rc, 16, codFiscDichiarante,"1016", "XXB28", "", ""));
		else if(!Util.controlloPI(BS(28)))
			rc = Util.aggRc(rc,Diagnostici.DIA(rc, 16, codFiscDichiarante,"1096", "XXB28", BS(28), ""));
		if(BS(32).trim().length() == 0)
		{
			rc = Util.aggRc(rc,Diagnostici.DIA(rc, 16, codFiscDichiarante,"1016", "XXB32", BS(32), ""));
		}
		// The lookup in resource "cod_att_09" runs even when the field was already reported blank
		// above.
		UtilizzaRisorsa ur = new UtilizzaRisorsa("cod_att_09");
		if(!ur.esisteCodice(BS(32)))
		{
			rc = Util.aggRc(rc,Diagnostici.DIA(rc, 16, codFiscDichiarante,"1024", "XXB32", BS(32), ""));
		}
		// Value 2 at position 11 requires activity 383210 or 383110, value 3 requires 244300, and
		// value 4 requires 244200; any other pairing raises 4029, 4031 or 4032.
		if(BI(11)==2 && !BS(32).trim().equals("383210") && !BS(32).trim().equals("383110"))
		{
			rc = Util.aggRc(rc,Diagnostici.DIA(rc, 16, codFiscDichiarante,"4029", "XXB11", BS(11), ""));
		}
		// Position 8 is reset to "0" on every pass and set to "1" only for value 2 at position 11
		// combined with activity 383110.
		recordB.impostaValore("0",8);
		if (BI(11)==2 && BS(32).trim().equals("383110"))
			recordB.impostaValore("1",8);
		if (!assistenza)
		{
			if (BI(11)==2 && BS(32).trim().equals("383110"))
				rc = Util.aggRc(rc,Diagnostici.DIA(rc, codGravConferma, codFiscDichiarante,"4029", "XXB11", BS(11), ""));
		}
		if(BI(11)==3 && !BS(32).trim().equals("244300"))
		{
			rc = Util.aggRc(rc,Diagnostici.DIA(rc, 16, codFiscDichiarante,"4031", "XXB11", BS(11), ""));
		}
		if(BI(11)==4 && !BS(32).trim().equals("244200"))
		{
			rc = Util.aggRc(rc,Diagnostici.DIA(rc, 16, codFiscDichiarante,"4032", "XXB11", BS(11), ""));
		}
		boolean presenteDatiPF = false;
		boolean presenteDatiPNF = false; 
		
		// Person data counts as present if any field from 38 to 60 exists or 25 or 26 is
		// non-blank. Non-person data is checked on 69 to 88 or 27. Each kind is then disallowed
		// for the opposite declarant type.
		if (Util.esisteAlmenoUnCampo(recordB,38,60) || BS(25).trim().length() != 0 || BS(26).trim().length()!=0)
		{
			presenteDatiPF = true;
		}
		
		
		if (Util.esisteAlmenoUnCampo(recordB,69,88) || BS(27).trim().length() != 0)
		{
			presenteDatiPNF = true;
		}
		
		
		
		// Each code at positions 49, 73 and 78 is checked only when its value is non-zero, so
		// empty or zero codes pass.
		if (!ComuniProvincia.esisteCodCat(BS(49)) && BI(49) != 0)
		{
			rc = Util.aggRc(rc,Diagnostici.DIA(rc, 16, codFiscDichiarante,"1012","XXB49", BS(49), ""));
		}
		if (!ComuniProvincia.esisteCodCat(BS(73)) && BI(73) != 0)
		{
			rc = Util.aggRc(rc,Diagnostici.DIA(rc, 16, codFiscDichiarante,"1012","XXB73", BS(73), ""));
		}	
		
		if (!ComuniProvincia.esisteCodCat(BS(78)) && BI(78) != 0)
		{
			rc = Util.aggRc(rc,Diagnostici.DIA(rc, 16, codFiscDichiarante,"1012","XXB78", BS(78), ""));
		}
		
		Sezione sezTel = new TelefonoFaxEmail(doc,frontespizio.getQuadro(),"IVT08_TelefonoFaxEmail");
		frontespizio.aggiungi(sezTel);
		// This section runs at once, and its Costanti result is folded in right away. The sections
		// added later run together in frontespizio.liquida.
		sezTel.liquida();
		
		rc = Util.aggRc(rc,Costanti.restituisciRC());
		
		// The declarant is treated as a person only when the trimmed code is 16 characters long.
		boolean isPF = true;
		if (codFiscDichiarante.trim().length() != 16)
			isPF = false;
		if (isPF)
		{
			frontespizio.aggiungi(new AnagraficaPFContribuente(doc, frontespizio.getQuadro(), tipo_fornitore, "IVT08_AnagraficaPF"));
			frontespizio.aggiungi(new Residenza(doc, frontespizio.getQuadro(), "B45", "B46", "B48", "B47", "B49", codGravDatiIncoerenti, true));
			if (presenteDatiPNF)
				rc = Util.aggRc(rc,Diagnostici.DIA(rc, 16, codFiscDichiarante,"1392", "XXB02", BS(2), ""));
		}
		else
		{
			frontespizio.aggiungi(new AnagraficaPNFContribuente(doc, frontespizio.getQuadro(), tipo_fornitore, "B2","B27"));
			// The non-person residence section is skipped under the same "999"-at-index-7 or
			// BI(101) = 6 condition used in liquidaTD; then position 69 must be filled instead.
			if (!part_Iva.startsWith("999", 7) && BI(101)!=6)
			{
				frontespizio.aggiungi(new ResidenzaPNFContribuente(doc, frontespizio.getQuadro(), "IVT08_ResidenzaPNFContribuente", false));
			}
			else if (BS(69).length() == 0)
			{
				rc = Util.aggRc(rc,Diagnostici.DIA(rc, codGravDatiIncoerenti, codFiscDichiarante,"1016", "XXB69", "", ""));
			}
			
			if (presenteDatiPF)
				rc = Util.aggRc(rc,Diagnostici.DIA(rc, codGravDatiIncoerenti, codFiscDichiarante,"1393", "XXB02", BS(2), ""));
			if (BI(83)==0)
				rc = Util.aggRc(rc,Diagnostici.DIA(rc, 16, codFiscDichiarante,"1016", "XXB83", BS(83), ""));
		}
		
		// Position 36 must be non-zero and not lower than the number formed by characters 4–7 of
		// Util.getDataCorrente().
		if (BL(36) == 0)
			rc = Util.aggRc(rc,Diagnostici.DIA(rc, 16, codFiscDichiarante,"1016", "XXB36", BS(36), ""));
		else if (BL(36)<Integer.parseInt(Util.getDataCorrente().substring(4, 8)))
			rc = Util.aggRc(rc,Diagnostici.DIA(rc,16,codFiscDichiarante,"4000","XXB36",BS(36), ""));
			
		if (BL(37) == 0)
			rc = Util.aggRc(rc,Diagnostici.DIA(rc, 16, codFiscDichiarante,"1016", "XXB37", BS(37), ""));
		
		// The representative section is mandatory for non-person declarants. Its residence part is
		// required when position 110 is non-blank and not "EE".
		boolean obb=false;
		if (!isPF)
			obb=true;
		boolean resObb=false;
		if (!BS(110).trim().equals("") && !BS(110).trim().equals("EE"))
				resObb=true;
		frontespizio.aggiungi(new Rappresentante(doc, frontespizio.getQuadro(), tipo_fornitore, "IVT08_Rappresentante", obb, resObb));
		
	
		// 1649 is raised when position 98 repeats the declarant code at position 2.
		if (BS(2).equals(BS(98)))
		{
		    rc = Util.aggRc(rc,Diagnostici.DIA(rc, codGravDatiIncoerenti, codFiscDichiarante,"1649", "XXB98", BS(98), ""));
		}
			
		/* parte finale invio */
		if (!assistenza)
		{
			frontespizio.aggiungi(new FirmaDichiarante(doc, frontespizio.getQuadro(), "B120"));
			tipo_fornitore = AI(4);
			cf_fornitore   = AS(5);
			frontespizio.aggiungi(new ImpegnoTrasmettere(doc, frontespizio.getQuadro(),"IVT08_ImpegnoTrasmettere",tipo_fornitore, cf_fornitore,"01012008"));
		}
		else 
		{
			// In assistance these checks apply only when some field from 198 to 202 is present.
			// The date at 202 must be given, valid and fall between dataInizio and today. Position
			// 200 must be non-zero.
			boolean sezPresDich = Util.esisteAlmenoUnCampo(recordB, 198, 202);
			String dataImpegno = BS(202).trim(); 
			
			if(sezPresDich)
			{
				String dataCorrente = Util.getDataCorrente();
				String dataInizio = "01012008";
				
				if (dataImpegno.length() == 0)	
				{	
					rc = Diagnostici.DIA(rc, 16, codFiscDichiarante, "1016", "XXY02", "", "");	
				} 	
				else if(!Util.controlloData(dataImpegno))	
				{	
					rc = Diagnostici.DIA(rc, 16, codFiscDichiarante, "1015", "XXY02", "", "");	
				} 
				else if (!Util.isData1compresatraData2eData3(dataImpegno, dataInizio, dataCorrente))
				{
					rc = Diagnostici.DIA(rc, 16, codFiscDichiarante, "1015", "XXY02", "", "");	
				}	
				if (BI(200) == 0)	
				{	
					rc = Diagnostici.DIA(rc, 16, codFiscDichiarante, "1016", "XXY00", "", "");	
				}
				
				// Only for this exact value at 198 is the 14-character protocol at 214 required
				// and checked through controlloProtUfficio.
				if (BS(198).trim().equals("06363391001"))
				{
					if (BL(214) == 0)
					{
						rc = Diagnostici.DIA(rc,16, codFiscDichiarante,"1016","XXY14","","");
					}
					else
					{
						rc = Util.aggRc(rc, controlloProtUfficio());
					}
				}
			}
		}
		
		
		// Runs every section added above. Their codes are collected through Costanti.restituisciRC
		// in the return statement.
		frontespizio.liquida();
	
		return Util.aggRc(rc,Costanti.restituisciRC());	
	}
	
	
	
	
	
	/*
	** Prepara i valori delle costanti di gravita' usate dalle sezioni del frontespizio
	*/
	public void  valorizzaCostanti()
	{
		// Costanti fields are set through the class, so they carry over to later calls. This
		// method sets ASSISTENZA to true but never back to false.
		Costanti.azzeraRC();
		Costanti.CONFERMA = BI(8)==1?8:14;
		Costanti.BLOCCANTE_NO_BP = 16;						
		
		if (assistenza)
		{
			Costanti.ASSISTENZA = true;
			Costanti.WARNING_CONTROLLI = 16;
			Costanti.CONFERMA = 16;
			Costanti.BLOCCANTE_NO_BP = 16;
		}
		
		
	}
	
	public String scriviText()
	{
		String text = "";
		String modulo="";
		int mod=0;
		// Stack.elements enumerates in push order, so modules are listed from the lowest number
		// upward.
		Enumeration elencoModuli = moduliRicalcolati.elements(); 
		
		if (moduliRicalcolati.size() != 0)
		{
			text = "*** Osservazioni ***" + '\n';	
			text = text + "A seguito di variazione dei dati nei quadri TA e/o TB, effettuate dall'utente, e' stato RICALCOLATO il credito (quadro TC) dei moduli: ";
			while (elencoModuli.hasMoreElements())
				{ 	
					modulo = (String)elencoModuli.nextElement();
					// The padded suffix becomes a plain integer, so "00000003" is listed as 3.
					// Each entry is followed by ", " and a newline.
					mod = Util.valoreInt(modulo);
					text = text + mod + ", " + '\n';   
				} 
		}
		else
		{
			// With no recalculated modules the text is a single space rather than an empty string.
			text=" ";
		}
		
		return text;
	}
	
	

	/**
	 * datiIntermediario must hold at least three entries. Entries 1 and 2 go to positions 198 and
	 * 199.
	 */
	public void resetSezioneIntermediario(RecordParser recB, String[] datiIntermediario)
	{
		recB.impostaValore(datiIntermediario[1], 198);
		recB.impostaValore(datiIntermediario[2], 199);
		// For "13", position 200 becomes "1" and 202 gets today's date. Otherwise both are
		// cleared, and 17 zeros are written at 214 on this object's recordB rather than on recB.
		if (datiIntermediario[0].equals("13"))
		{
			recB.impostaValore("1",  200);
			recB.impostaValore(Util.getDataCorrente(), 202);
		}
		else
		{
			recB.impostaValore("0",  200);
			recB.impostaValore("",   202);
			recordB.impostaValore(Util.formNum(17, 0),214);
		}
	}
	
	public void preparaTE()
	{
		String mod1 = Util.formNum(8,1);
		
		// TE045001 is zeroed and then set to the TC007002 total of all modules. Both writes only
		// take effect on system 0.
		inserisciCampo("TE045001"+mod1, 0.0);
		
		inserisciCampo("TE045001"+mod1, totaleTC7());
	}
	
	
	/**
	 * Funzione che stabilisce se la differenza tra due double 'importo1' e 'importo2'
	 * e' superiore alla tolleranza di 1.
	 * 
	 * @param double importo1, double importo2
	 * @return true oppure false	 
	 *  
	 */
	private boolean tolleranza(double importo1, double importo2)
	{
		// Returns true only for a difference strictly greater than 1. 100.00 against 101.00 gives
		// false, and 100.00 against 101.01 gives true. Callers pair it with != so equal values
		// skip it.
		if(Math.abs(importo1 - importo2)>1.0)
			return true;
		else 
			return false;
	}
	
	}
