/*
 * JPA entity mapped to table ustawienia with lower-case column names and no schema given, so it
 * falls under the persistence unit's default schema. Unlike Faktury and FakturyPozycje its id has
 * no generator, so the caller supplies the key, and its setters only store values without firing
 * change events. Besides the company fields it holds ostatniNr, prefixNr and sufixNr, plain stored
 * values that nothing here combines or increments.
 */
package calriLin;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@Entity
@Table(name = "ustawienia")
@NamedQueries({
    // Single-field equality lookups; wystawcaFaktury has no query of its own.
    @NamedQuery(name = "Ustawienia.findAll", query = "SELECT u FROM Ustawienia u"),
    @NamedQuery(name = "Ustawienia.findById", query = "SELECT u FROM Ustawienia u WHERE u.id = :id"),
    @NamedQuery(name = "Ustawienia.findByFirmaNip", query = "SELECT u FROM Ustawienia u WHERE u.firmaNip = :firmaNip"),
    @NamedQuery(name = "Ustawienia.findByFirmaNazwa", query = "SELECT u FROM Ustawienia u WHERE u.firmaNazwa = :firmaNazwa"),
    @NamedQuery(name = "Ustawienia.findByFirmaAdres", query = "SELECT u FROM Ustawienia u WHERE u.firmaAdres = :firmaAdres"),
    @NamedQuery(name = "Ustawienia.findByFirmaPoczta", query = "SELECT u FROM Ustawienia u WHERE u.firmaPoczta = :firmaPoczta"),
    @NamedQuery(name = "Ustawienia.findByFirmaMiasto", query = "SELECT u FROM Ustawienia u WHERE u.firmaMiasto = :firmaMiasto"),
    @NamedQuery(name = "Ustawienia.findByFirmaBank", query = "SELECT u FROM Ustawienia u WHERE u.firmaBank = :firmaBank"),
    @NamedQuery(name = "Ustawienia.findByOstatniNr", query = "SELECT u FROM Ustawienia u WHERE u.ostatniNr = :ostatniNr"),
    @NamedQuery(name = "Ustawienia.findByPrefixNr", query = "SELECT u FROM Ustawienia u WHERE u.prefixNr = :prefixNr"),
    @NamedQuery(name = "Ustawienia.findBySufixNr", query = "SELECT u FROM Ustawienia u WHERE u.sufixNr = :sufixNr")})
public class Ustawienia implements Serializable {
    private static final long serialVersionUID = 1L;
    // Not generated: with no @GeneratedValue the value given to the constructor or setId becomes
    // the primary key.
    @Id
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    @Column(name = "firma_nip")
    private String firmaNip;
    @Column(name = "firma_nazwa")
    private String firmaNazwa;
    @Column(name = "firma_adres")
    private String firmaAdres;
    @Column(name = "firma_poczta")
    private String firmaPoczta;
    @Column(name = "firma_miasto")
    private String firmaMiasto;
    // Integer, so it may be null when the column is empty; callers unboxing it to int must check
    // first.
    @Column(name = "ostatni_nr")
    private Integer ostatniNr;
    @Column(name = "prefix_nr")
    private String prefixNr;
    @Column(name = "sufix_nr")
    private String sufixNr;
    @Column(name = "firma_bank")
    private String firmaBank;
    // No length is given, so JPA's default of 255 applies if the provider generates the column.
    @Column(name = "wystawca_faktury")
    private String wystawcaFaktury;

    public String getWystawcaFaktury() {
        return wystawcaFaktury;
    }

    public void setWystawcaFaktury(String wystawcaFaktury) {
        this.wystawcaFaktury = wystawcaFaktury;
    }
    public String getFirmaBank() {
        return firmaBank;
    }

    // Plain assignment with no event or validation; null clears the value.
    public void setFirmaBank(String firmaBank) {
        this.firmaBank = firmaBank;
    }
    

    // No-argument constructor that JPA needs to create instances when loading rows.
    public Ustawienia() {
    }

    // Natural way to create a new row, since the id is not generated and must be known before
    // persisting.
    public Ustawienia(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getFirmaNip() {
        return firmaNip;
    }

    public void setFirmaNip(String firmaNip) {
        this.firmaNip = firmaNip;
    }

    public String getFirmaNazwa() {
        return firmaNazwa;
    }

    public void setFirmaNazwa(String firmaNazwa) {
        this.firmaNazwa = firmaNazwa;
    }

    public String getFirmaAdres() {
        return firmaAdres;
    }

    public void setFirmaAdres(String firmaAdres) {
        this.firmaAdres = firmaAdres;
    }

    public String getFirmaPoczta() {
        return firmaPoczta;
    }

    public void setFirmaPoczta(String firmaPoczta) {
        this.firmaPoczta = firmaPoczta;
    }

    public String getFirmaMiasto() {
        return firmaMiasto;
    }

    public void setFirmaMiasto(String firmaMiasto) {
        this.firmaMiasto = firmaMiasto;
    }

    public Integer getOstatniNr() {
        return ostatniNr;
    }

    public void setOstatniNr(Integer ostatniNr) {
        this.ostatniNr = ostatniNr;
    }

    public String getPrefixNr() {
        return prefixNr;
    }

    public void setPrefixNr(String prefixNr) {
        this.prefixNr = prefixNr;
    }

    public String getSufixNr() {
        return sufixNr;
    }

    public void setSufixNr(String sufixNr) {
        this.sufixNr = sufixNr;
    }

    @Override
    public int hashCode() {
        // Hash from id only; with ids assigned by hand, two objects given the same id hash alike.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Ustawienia)) {
            return false;
        }
        Ustawienia other = (Ustawienia) object;
        // Equal when ids match or both are null; other fields are ignored, so two objects with id
        // 1 but different company names are equal.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "calriLin.Ustawienia[id=" + id + "]";
    }

}
